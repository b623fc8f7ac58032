/*
 * Turns a JSON request body into one password policy rule, leaving the rule's own fields to
 * subclasses. read handles the shared steps: an empty body goes to createResource, a JSON object
 * goes to readResource, and any other structure or unreadable input ends in a reader exception.
 * Subclasses also report the rule type string and entity class they handle through getRuleType and
 * getResourceType.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.http.service.core.io.EntityParsingException;
import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.AbstractPolicyRule;
import com.google.common.net.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonStructure;
import javax.json.stream.JsonParsingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPasswordPolicyRuleReader implements EntityReader<AbstractPolicyRule> {

    private final Logger log = LoggerFactory.getLogger(AbstractPasswordPolicyRuleReader.class);

    @Nonnull
    protected abstract AbstractPolicyRule createResource(@Nonnull MediaType mt);

    protected abstract AbstractPolicyRule readResource(@Nonnull JsonObject ruleJson);

    /**
     * {@inheritDoc}
     */
    @Override
    public final AbstractPolicyRule read(@Nonnull MediaType mt,
            @Nonnull InputStream input) {
        log.debug("Preparing to parse JSON data from inputstream");
        // An empty body yields a default rule from createResource instead of an error.
        PushbackInputStream body = new PushbackInputStream(input);
        try {
            // The emptiness check comes from the platform's util JsonpSupport, not the imported
            // one used for isObject below; the body is wrapped in a PushbackInputStream so bytes
            // read during the check can be pushed back for the JSON reader.
            if (com.beldero.platform.authn.core.util.JsonpSupport.isEmpty(body)) {
                return createResource(mt);
            }
        } catch (IOException e) {
            // An I/O failure during the check becomes a reader error carrying only a constant
            // message.
            throw new EntityReaderException("Unable to read this JSON");
        }
        // Closing the JsonReader at the end of this block also closes the body stream.
        try (JsonReader jsonReader = Json.createReader(body);){
            JsonStructure json = jsonReader.read();
            log.debug("Parsed a JSON structure of type {}", json.getValueType()
                    .toString());

            if (JsonpSupport.isObject(json)) {
                return readResource((JsonObject) json);
            } else {
                // An array body, for example, fails here with "This JSON structure of ARRAY is not
                // supported."; this exception is not a JsonException, so it passes through the
                // catches below.
                throw new EntityReaderException("This JSON structure of " + json.getValueType()
                        .toString()
                        + " is not supported.");
            }

        } catch (JsonParsingException e) {
            // This catch must come before the JsonException one because JsonParsingException is
            // its subclass; it passes on the line and column where parsing stopped.
            throw new EntityParsingException(e.getLocation()
                    .getLineNumber(), e.getLocation()
                            .getColumnNumber(), e);
        } catch (JsonException e) {
            // Any other JsonException fails.
            throw new EntityReaderException("Unable to parse this JSON");
        }
    }
    
    
    @Nonnull 
    public abstract String getRuleType();
}
