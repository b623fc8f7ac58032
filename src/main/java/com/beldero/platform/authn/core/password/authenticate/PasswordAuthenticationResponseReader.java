/*
 * Turns a JSON object read from a stream into a PasswordAuthenticationResponse. read checks that
 * the top-level value is an object, then copies the response instant and result. It hands any
 * nested "request" object to the shared request reader's readResource, so the embedded request
 * gets the same defaults as a top-level one. Errors are handled as in the request reader:
 * malformed JSON becomes an EntityParsingException with a line and column. A non-I/O JSON error on
 * input with nothing left to read yields an empty response. Anything else becomes an
 * EntityReaderException.
 */
package com.beldero.platform.authn.core.password.authenticate;

import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.AUTHN_INSTANT_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.REQUEST_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.RESULT_PROP;

import com.beldero.core.http.service.core.io.EntityParsingException;
import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.util.JsonpSupport;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonStructure;
import javax.json.JsonValue;
import javax.json.stream.JsonParsingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deserializes authentication response from a JSON object representation. An example of the serialized form is below:
 * 
 * <pre>
 * {
 *   "instant":1366041726158,
 *   "result":"success",
 *   "request": {
 *     "instant":1366041725028,
 *     "service":"ID Server",
 *     "subject":"FDBD3E38BCBA411Z",
 *     "password":"abc123",
 *     "subjectInet":"127.0.0.1"
 *   }
 * }
 * </pre>
 * 
 */
public class PasswordAuthenticationResponseReader implements EntityReader<PasswordAuthenticationResponse>{

    /** Reader used for the embedded authentication request. */
    private final static PasswordAuthenticationRequestReader requestCodec = new PasswordAuthenticationRequestReader();
   
    /** Class logger. */
    private final Logger log = LoggerFactory.getLogger(PasswordAuthenticationResponseReader.class);
    
    /** {@inheritDoc} */
    @Nonnull public Class<PasswordAuthenticationResponse> getResourceType() {
        return PasswordAuthenticationResponse.class;
    }
    
    /** {@inheritDoc} */
    public boolean isReadable(@Nonnull final MediaType mediaType) {
        // JsonpSupport here is the platform util class imported above. It compares the media type
        // against the response media type.
        return JsonpSupport.isMediaTypeSame(SupportedMediaType.PASSWORD_AUTHN_REPONSE_MT, mediaType);
    }

    /** {@inheritDoc} */
    @Override
    public PasswordAuthenticationResponse read(@Nonnull final MediaType mediaType, @Nonnull final InputStream input) {
        log.debug("Preparing to parse JSON data from inputstream");
        
        try (final JsonReader jsonReader = Json.createReader(input);) {
            JsonStructure json = jsonReader.read();

            // Top-level arrays are refused. For example, [1] produces "Unsupported source JSON
            // type of ARRAY".
            if(!JsonValue.ValueType.OBJECT.equals(json.getValueType())) {
                // JSON object expected
                throw new EntityReaderException("Unsupported source JSON type of " + json.getValueType().toString());
            }
            JsonObject respJson = (JsonObject) json;
            PasswordAuthenticationResponse authnResp = new PasswordAuthenticationResponse();
            
            // The response uses the key "instant", the same name as the request's instant, without
            // clashing because the request sits in its own nested object. When the key is absent
            // the instant stays 0, unlike a request, which defaults to the current time.
            if (respJson.containsKey(AUTHN_INSTANT_PROP)) {
                authnResp.setAuthenticationInstant(respJson.getJsonNumber(AUTHN_INSTANT_PROP).longValue());
            }
            
            JsonString result = respJson.getJsonString(RESULT_PROP);
            // The string check uses the fully qualified jsonp JsonpSupport, because the simple
            // name already refers to the platform util class.
            if (!com.beldero.core.http.service.core.io.jsonp.JsonpSupport.isJsonStringPropertyEmptyOrNull(result)) {
                // The value is upper-cased before lookup, so "success" and "SUCCESS" both map to
                // SUCCESS, and "bad_password" maps to BAD_PASSWORD. A name with no matching
                // constant makes valueOf throw IllegalArgumentException.
                authnResp.setAuthenticationResult(PasswordAuthenticationResponse.Result.valueOf(result.getString()
                        .toUpperCase()));
            }
            
            if (respJson.containsKey(REQUEST_PROP)) {
                // getJsonObject casts the value to an object. Inside readResource, a nested
                // request without "instant" gets the parse time.
                authnResp.setAuthenticationRequest(requestCodec.readResource(respJson.getJsonObject(REQUEST_PROP)));
            }
            
            // A field missing from the JSON stays at its default: a zero instant, a null result or
            // a null request.
            return authnResp;
            
        } catch (JsonParsingException e) {
            log.debug("Invalid JSON, unable to parse", e);
            // The location from the parser is passed on so the caller can point to the faulty
            // position.
            throw new EntityParsingException(e.getLocation().getLineNumber(), e.getLocation().getColumnNumber(), e);
        } catch (JsonException e) {
            // an empty input yields an empty response
            try (final Scanner scanner = new Scanner(input);) {
                if (!(e.getCause() instanceof IOException) && !scanner.hasNext()) {
                    // The blank response returned here has a zero instant, a null result and no
                    // request.
                    return new PasswordAuthenticationResponse();
                }
            }
            log.debug("Unable to parse JSON", e);
            // The cause is only logged at debug level, so callers see a generic message.
            throw new EntityReaderException("Unable to parse JSON");
        }
    }        
}
