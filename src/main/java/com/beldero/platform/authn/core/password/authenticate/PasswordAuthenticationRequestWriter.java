/*
 * Writes a PasswordAuthenticationRequest to a stream as one UTF-8 JSON object. writeResource fills
 * a builder with the instant and the four string fields. It returns the builder unbuilt, so the
 * response writer can nest it under "request". write builds that object, sends it through a writer
 * made from a default factory, and returns the media type it was given. JSON and builder-state
 * errors become an EntityWriterException. The password is written whenever the request holds one.
 */
package com.beldero.platform.authn.core.password.authenticate;

import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.PASSWORD_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.REQ_INSTANT_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.REQ_SERVICE_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.SUBJECT_INET_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.SUBJECT_PROP;

import com.beldero.core.http.service.core.io.EntityWriter;
import com.beldero.core.http.service.core.io.EntityWriterException;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.base.Charsets;
import com.google.common.net.MediaType;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializes authentication requests to a JSON object representation. An example of the serialized form is below:
 * 
 * <pre>
 * {
 *   "instant":1366041726158,
 *   "service":"ID Server",
 *   "subject":"FDBD3E38BCBA411Z",
 *   "password":"abc123",
 *   "subjectInet":"127.0.0.1"
 *   
 * }
 * </pre>
 * 
 */
public class PasswordAuthenticationRequestWriter implements EntityWriter<PasswordAuthenticationRequest> {
    
    /** Class logger. */
    private final Logger log = LoggerFactory.getLogger(PasswordAuthenticationRequestWriter.class);
    
    /**
     * Returns an authenticate request reduced to a JSON form. The returned object is intended to be added to another JSON structure.
     * 
     * @param authnReq the authentication request to write to JSON
     * 
     * @return authentication request rendered in a JSON form
     */
    protected JsonObjectBuilder writeResource(@Nonnull final PasswordAuthenticationRequest authnReq) {
        JsonObjectBuilder json = Json.createObjectBuilder();

        // The instant is always written, even when it is only the constructor's default of the
        // creation time.
        json.add(REQ_INSTANT_PROP, authnReq.getRequestInstant());
        // Null fields are left out instead of written as JSON null, so the reader leaves those
        // fields unset.
        JsonpSupport.addPropertyIfNonnullValue(json, REQ_SERVICE_PROP, authnReq.getRequestorService());
        JsonpSupport.addPropertyIfNonnullValue(json, SUBJECT_PROP, authnReq.getSubject());
        // The password goes out in clear text here. The response writer strips it from its copy
        // before calling this method.
        JsonpSupport.addPropertyIfNonnullValue(json, PASSWORD_PROP, authnReq.getPassword());
        JsonpSupport.addPropertyIfNonnullValue(json, SUBJECT_INET_PROP, authnReq.getSubjectInetAddress());
        
        // The builder is returned unbuilt so that a caller can add it as a nested value.
        return json;
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull public Class<PasswordAuthenticationRequest> getResourceType() {
        return PasswordAuthenticationRequest.class;
    }

    /** {@inheritDoc} */
    public boolean isWritable(@Nonnull final Class<?> clazz, @Nonnull final MediaType mediaType) {
        // This uses the platform util JsonpSupport for the media type comparison, while the jsonp
        // helper imported above adds the properties.
        return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(
                SupportedMediaType.PASSWORD_AUTHN_REQUEST_MT, mediaType);
    }

    /** {@inheritDoc} */
    @Override
    public MediaType write(@Nonnull final MediaType mediaType, @Nonnull final PasswordAuthenticationRequest authnReq, 
            @Nonnull final OutputStream output) {
        
        // An empty configuration map gives the JSON-P default writer settings, which produce
        // compact output with no pretty printing.
        Map<String, Object> factoryConfig = new HashMap<>();
        JsonWriterFactory jsonFactory = Json.createWriterFactory(factoryConfig);    

        // Closing a JSON-P writer also closes the output stream, so the caller cannot append
        // anything after this call.
        try (final JsonWriter writer = jsonFactory.createWriter(output, Charsets.UTF_8);) {
            log.debug("Writing JSON to output stream");
            // The object is built here, so any change made to the builder after this point would
            // not be written.
            writer.write(writeResource(authnReq).build());
              
            // The caller's media type is returned unchanged.
            return mediaType;
        }catch (JsonException | IllegalStateException e) {
            log.debug("Unable to write JSON to output stream", e);
            // The cause is only logged at debug level. Callers receive just the generic message.
            throw new EntityWriterException("Unable to write JSON");
        }
    }
}
