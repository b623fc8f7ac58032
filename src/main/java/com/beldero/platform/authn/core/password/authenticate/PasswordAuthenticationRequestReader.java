/*
 * Turns a JSON object read from a stream into a PasswordAuthenticationRequest. read parses the
 * stream, rejects any top-level value that is not an object, and passes the object to
 * readResource, which copies each known property onto a new request. readResource is also called
 * by the response reader for the nested "request" object, so both follow the same defaults.
 * Malformed JSON becomes an EntityParsingException carrying a line and column. Other JSON errors
 * give an empty request when nothing is left to read, and an EntityReaderException otherwise.
 */
package com.beldero.platform.authn.core.password.authenticate;

import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.PASSWORD_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.REQ_INSTANT_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.REQ_SERVICE_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.SUBJECT_INET_PROP;
import static com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationConstants.SUBJECT_PROP;

import com.beldero.core.http.service.core.io.EntityParsingException;
import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonStructure;
import javax.json.JsonValue;
import javax.json.stream.JsonParsingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deserializes authentication requests from a JSON object representation. An example of the serialized form is below:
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
 */
public class PasswordAuthenticationRequestReader implements EntityReader<PasswordAuthenticationRequest> {

    /** Class logger. */
    private final Logger log = LoggerFactory.getLogger(PasswordAuthenticationRequestReader.class);
       
    /**
     * Marshalls an authentication request from its JSON representation.
     * 
     * @param reqJson JSON version of authentication request
     * 
     * @return unmarshalled request
     */
    protected PasswordAuthenticationRequest readResource(@Nonnull final JsonObject reqJson) {
        // The constructor stamps the current time, so a body without "instant" yields a request
        // dated at parse time rather than zero.
        PasswordAuthenticationRequest authnReq = new PasswordAuthenticationRequest();
        
        // getJsonNumber returns null for a missing key. longValue drops any fraction, so
        // 1366041726158.9 is stored as 1366041726158.
        JsonNumber numberProperty = reqJson.getJsonNumber(REQ_INSTANT_PROP);
        if (numberProperty != null) {
            authnReq.setRequestInstant(numberProperty.longValue());
        }
        
        JsonString stringProperty = reqJson.getJsonString(REQ_SERVICE_PROP);
        // Properties the helper reports as absent or empty are skipped, so the matching field
        // stays null. The requestor service setter also trims its value.
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
            authnReq.setRequestorService(stringProperty.getString());
        }

        stringProperty = reqJson.getJsonString(SUBJECT_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
            // Unlike the service and password setters, setSubject stores the value exactly as
            // given, without trimming.
            authnReq.setSubject(stringProperty.getString());
        }
        
        stringProperty = reqJson.getJsonString(PASSWORD_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
            // setPassword trims its value, so surrounding spaces in a submitted password are
            // dropped before it is checked.
            authnReq.setPassword(stringProperty.getString());
        }
        
        stringProperty = reqJson.getJsonString(SUBJECT_INET_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
            // The address is stored as given. It is not parsed or checked as an IP address.
            authnReq.setSubjectInetAddress(stringProperty.getString());
        }
        
        return authnReq;
    }

    /** {@inheritDoc} */
    @Nonnull public Class<PasswordAuthenticationRequest> getResourceType() {
        return PasswordAuthenticationRequest.class;
    }
    
    /** {@inheritDoc} */
    public boolean isReadable(@Nonnull final MediaType mediaType) {
        // This is the platform util JsonpSupport, not the jsonp one imported above, which is only
        // used here for the string checks.
        return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(
                SupportedMediaType.PASSWORD_AUTHN_REQUEST_MT, mediaType);
    }

    /** {@inheritDoc} */
    @Override
    public PasswordAuthenticationRequest read(@Nonnull final MediaType mediaType, @Nonnull final InputStream input) {
        log.debug("Preparing to parse JSON data from inputstream");
        
        // Closing a JSON-P reader also closes the stream it reads from.
        try (final JsonReader jsonReader = Json.createReader(input);) {
            JsonStructure json = jsonReader.read();
    
            // A top-level array such as [1,2] is rejected with the message "Unsupported source
            // JSON type of ARRAY".
            if(!JsonValue.ValueType.OBJECT.equals(json.getValueType())) {
                // JSON object expected
                throw new EntityReaderException(
                        "Unsupported source JSON type of " + json.getValueType().toString());
            }
            JsonObject reqJson = (JsonObject) json;

            return readResource(reqJson);
        } catch (JsonParsingException e) {
            log.debug("Invalid JSON, unable to parse", e);
            // The location lets the caller report where in the body the syntax broke.
            throw new EntityParsingException(e.getLocation().getLineNumber(), e.getLocation().getColumnNumber(), e);
        } catch (JsonException e) {
            // an empty input yields an empty request
            try (final Scanner scanner = new Scanner(input);) {
                // An error caused by an I/O failure always ends in an EntityReaderException. Only
                // a non-I/O error with no token left to scan gives a blank request, stamped with
                // the current time.
                if (!(e.getCause() instanceof IOException) && !scanner.hasNext()) {
                    return new PasswordAuthenticationRequest();
                }
            }
            log.debug("Unable to parse JSON", e);
            // The cause is only logged at debug level, so the thrown exception carries a generic
            // message.
            throw new EntityReaderException("Unable to parse JSON");
        }
    }    
}
