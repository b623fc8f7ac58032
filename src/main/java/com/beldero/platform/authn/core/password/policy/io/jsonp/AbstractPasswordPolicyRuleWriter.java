/*
 * Turns one password policy rule into a compact JSON object written as UTF-8 to an output stream.
 * Subclasses supply the rule's own fields through writeResource; the stream write checks the
 * rule's class, appends a "type" member with the rule type in lowercase, builds the object and
 * writes it. A second write method returns the same builder unbuilt, so a caller can add to it or
 * nest it in a larger structure.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.http.service.core.io.EntityWriter;
import com.beldero.core.http.service.core.io.EntityWriterException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.AbstractPolicyRule;
import com.google.common.base.Charsets;
import com.google.common.net.MediaType;

import java.io.OutputStream;
import java.util.HashMap;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.JsonObjectBuilder;
import javax.json.JsonStructure;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPasswordPolicyRuleWriter implements EntityWriter<AbstractPolicyRule> {
    private final Logger log = LoggerFactory.getLogger(AbstractPasswordPolicyRuleWriter.class);


    /**
     * Pretty printing is turned off, so each rule is written without line breaks or indentation.
     */
    @Nonnull
    private JsonWriterFactory createWriterFactory(@Nonnull MediaType mediaType) {
        log.debug("Creating JSON writer factory");
        final HashMap<String, Object> writerConfig = new HashMap<>();
        writerConfig.put(JsonGenerator.PRETTY_PRINTING, false);
        return Json.createWriterFactory(writerConfig);
    }

    protected abstract JsonObjectBuilder writeResource(@Nonnull AbstractPolicyRule rule);

    /** {@inheritDoc} */
    @Override
    public final MediaType write(@Nonnull MediaType mt,
            @Nonnull AbstractPolicyRule source, @Nonnull OutputStream output) {

        //sanity check
        if (!getResourceType().isAssignableFrom(source.getClass())) {
            // Rejects a rule whose class is neither the subclass's resource type nor a subtype of
            // it, before writeResource casts it.
            throw new EntityWriterException(
                    "The server is unable to produce content of type");
        }

        log.debug("Preparing to write an object of type {}, into a JSON structure"
                , source.getClass().getName());
        JsonObjectBuilder builder = writeResource(source);
        // Added after writeResource, so a "type" key set by a subclass is replaced; a rule of type
        // "LENGTH", for example, is written with "type":"length".
        builder.add("type", source.getType().toLowerCase());
        JsonStructure json = builder.build();
        
        log.debug("A JSON structure of type {} was created for an object of type {}"
                , json.getValueType().toString(), source.getClass().getName());
        JsonWriterFactory factory = createWriterFactory(mt);

        /*
         * JsonWriter runtime exceptions are converted into a constant message.
         */

        try (JsonWriter writer = factory.createWriter(output, Charsets.UTF_8);) {
            log.debug("Writing JSON to output stream");
            writer.write(json);
        } catch (JsonException | IllegalStateException e) {
            log.debug("Unable to write JSON to output stream", e);
            // The cause goes only to the debug log; the thrown exception carries just the constant
            // message.
            throw new EntityWriterException("Unable to write JSON");
        }

        // The requested media type is returned unchanged as the type of the content produced.
        return mt;
    }

    /**
     * Writes the resource, including its lowercased type, into a JSON object builder.
     * 
     * @param resource
     *            the resource to write
     * @return a JSON structure of the data model
     */
    public final JsonObjectBuilder write(@Nonnull AbstractPolicyRule resource) {
    	// Unlike the stream write, this skips the class check, so the cast in writeResource relies
    	// on the caller passing a rule of the matching type.
    	JsonObjectBuilder builder = writeResource(resource);
    	builder.add("type", resource.getType().toLowerCase());
        return builder;
    }
    @Nonnull 
    public abstract String getRuleType();

}
