/*
 * Parses pin validation responses into Boolean results taken from the isCorrect property. read
 * first probes the stream for emptiness through a pushback stream, then parses one JSON structure:
 * an object yields a single value, and an array yields a list with one entry per object element.
 * Parse failures become EntityParsingException carrying the line and column, and other JSON errors
 * become EntityReaderException, except on an empty body.
 */
package com.beldero.platform.authn.core.userpin.io.jsonp;

import com.beldero.core.http.service.core.io.EntityParsingException;
import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.util.JsonpSupport;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonException;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonStructure;
import javax.json.JsonValue;
import javax.json.stream.JsonParsingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PinValidationResponseReader implements EntityReader<Object> {

    private final Logger log = LoggerFactory.getLogger(PinValidationResponseReader.class);

    /**
     * Read a single entity from a given JsonObject
     * 
     */
    @Nonnull
    private Object readSingleEntity(@Nonnull JsonObject jsonObject) {
        // JsonValue.toString gives the JSON text, so a JSON true gives Boolean.TRUE, while false,
        // the string "true" (its text includes the quotes) or a number all give Boolean.FALSE; a
        // missing property gives null.
        JsonValue correctProperty = jsonObject.get(PinConstants.CORRECT_PROP);
        if (correctProperty != null) {
            return Boolean.valueOf(correctProperty.toString());
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Nonnull
    public Class getResourceType() {
        return Boolean.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReadable(@Nonnull MediaType mediaType) {
        return JsonpSupport.isMediaTypeSame(SupportedMediaType.PIN_VALIDATION_MT, mediaType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object read(@Nonnull MediaType mediaType, @Nonnull InputStream inputStream) {
        log.debug("Preparing to parse JSON data from inputstream");
        // The emptiness probe must read a byte before JsonReader sees the stream; the pushback
        // wrapper lets that byte be returned, so parsing still starts at the first character.
        PushbackInputStream pushbackStream = new PushbackInputStream(inputStream);
        boolean emptyBody;
        try {
            emptyBody = JsonpSupport.isEmpty(pushbackStream);
        } catch (IOException e) {
            log.debug("Unable to read JSON", e);
            throw new EntityReaderException("Unable to parse JSON");
        }
        try (JsonReader jsonReader = Json.createReader(pushbackStream)) {
            JsonStructure json = jsonReader.read();
            if (com.beldero.core.http.service.core.io.jsonp.JsonpSupport.isArray(json)) {
                List<Object> results = new ArrayList<>();
                JsonArray jsonArray = (JsonArray) json;
                // Elements that are not objects are skipped, while objects without isCorrect add
                // null, so [{"isCorrect":true}, 5, {}] gives [TRUE, null].
                for (JsonValue jsonValue : jsonArray) {
                    if (com.beldero.core.http.service.core.io.jsonp.JsonpSupport.isObject(jsonValue)) {
                        Object entity = readSingleEntity((JsonObject) jsonValue);
                        results.add(entity);
                    } else {
                        continue;
                    }
                }
                return results;
            } else if (com.beldero.core.http.service.core.io.jsonp.JsonpSupport.isObject(json)) {
                return readSingleEntity((JsonObject) json);
            } else {
                throw new EntityReaderException("Unsupport JSON structure");
            }
        } catch (JsonParsingException e) {
            // As a JsonException subclass this handler is matched before the general one, so
            // malformed input reaching it reports its line and column instead of a generic
            // failure.
            log.debug("Invalid JSON, unable to parse", e);
            throw new EntityParsingException(e.getLocation().getLineNumber(), e.getLocation().getColumnNumber(), e);
        } catch (JsonException e) {
            // A JsonException on a body that was empty before reading is taken as an empty body and
            // gives null instead of an error.
            if (emptyBody) {
                return null;
            }
            log.debug("Unable to parse JSON", e);
            // The cause stays in the debug log; the thrown exception carries only a fixed message.
            throw new EntityReaderException("Unable to parse JSON");
        }
    }
}
