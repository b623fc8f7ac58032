/*
 * Writes a PasswordAuthenticationResponse to a stream as one UTF-8 JSON object. It always writes
 * the instant, adds the result and the request only when they are set, and nests the request
 * through the shared request writer's writeResource. Before nesting, the request is copied without
 * its password, so responses never carry it. JSON and builder-state errors become an
 * EntityWriterException, and the caller's media type is returned.
 */
package com.beldero.platform.authn.core.password.authenticate;

import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.AUTHN_INSTANT_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.REQUEST_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.RESULT_PROP;

import com.beldero.core.http.service.core.io.EntityWriter;
import com.beldero.core.http.service.core.io.EntityWriterException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.util.JsonpSupport;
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
 * Serializes authentication responses to a JSON object representation. An example of the serialized form is below:
 * 
 * <pre>
 * {
 *   "instant":1366041726158,
 *   "result":"success",
 *   "request": {
 *     "instant":1366041725028,
 *     "service":"ID Server",
 *     "subject":"FDBD3E38BCBA411Z",
 *     "subjectInet":"127.0.0.1"
 *   }
 * }
 * </pre>
 * 
 */
public class PasswordAuthenticationResponseWriter implements EntityWriter<PasswordAuthenticationResponse> {

    /** Writer used for the embedded authentication request. */
    private final static PasswordAuthenticationRequestWriter requestCodec = new PasswordAuthenticationRequestWriter();
   
    /** Class logger. */
    private final Logger log = LoggerFactory.getLogger(PasswordAuthenticationResponseWriter.class);

    /** {@inheritDoc} */
    @Override
    @Nonnull public Class<PasswordAuthenticationResponse> getResourceType() {
        return PasswordAuthenticationResponse.class;
    }

    /** {@inheritDoc} */
    public boolean isWritable(@Nonnull final Class<?> clazz, @Nonnull final MediaType mediaType) {
        // The check accepts only the response media type, so requests are left to
        // PasswordAuthenticationRequestWriter.
        return JsonpSupport.isMediaTypeSame(SupportedMediaType.PASSWORD_AUTHN_REPONSE_MT, mediaType);
    }

    /** {@inheritDoc} */
    @Override
    public MediaType write(@Nonnull final MediaType mediaType, @Nonnull final PasswordAuthenticationResponse authnResp, 
            @Nonnull final OutputStream output) {
        
        Map<String, Object> factoryConfig = new HashMap<>();
        // An empty configuration map leaves the JSON-P writer at its default compact format.
        JsonWriterFactory jsonFactory = Json.createWriterFactory(factoryConfig);    

        // Closing the writer also closes the output stream.
        try (final JsonWriter writer = jsonFactory.createWriter(output, Charsets.UTF_8);) {
            log.debug("Writing JSON to output stream");
            JsonObjectBuilder json = Json.createObjectBuilder();

            // The instant is written even when it was never set, in which case it appears as 0.
            json.add(AUTHN_INSTANT_PROP, authnResp.getAuthenticationInstant());
            if (authnResp.getAuthenticationResult() != null) {
                // The enum name is written, for example "SUCCESS". The reader upper-cases the
                // value, so the name reads back to the same constant.
                json.add(RESULT_PROP, authnResp.getAuthenticationResult().toString());
            }
            if (authnResp.getAuthenticationRequest() != null) {
                // Only the copy loses its password. The request held by the response keeps its
                // password unchanged.
                json.add(REQUEST_PROP, requestCodec.writeResource(withoutPassword(authnResp.getAuthenticationRequest())));
            }

            // The builder is built and written in one step, so every property must be added above
            // this line.
            writer.write(json.build());
              
            return mediaType;
        }catch (JsonException | IllegalStateException e) {
            log.debug("Unable to write JSON to output stream", e);
            // The cause is only logged at debug level, so callers see a generic message.
            throw new EntityWriterException("Unable to write JSON");
        }
    }

    /**
     * Copies the given authentication request, leaving out its password.
     * 
     * @param request the authentication request to copy
     * 
     * @return copy of the request without a password
     */
    private static PasswordAuthenticationRequest withoutPassword(@Nonnull final PasswordAuthenticationRequest request) {
        // The instant is copied explicitly, because the constructor would otherwise stamp the copy
        // with the current time. The password is never set, so it stays null and writeResource
        // leaves it out. The service passes through the trimming setter once more.
        return new PasswordAuthenticationRequest()
                .setRequestInstant(request.getRequestInstant())
                .setRequestorService(request.getRequestorService())
                .setSubject(request.getSubject())
                .setSubjectInetAddress(request.getSubjectInetAddress());
    }
}
