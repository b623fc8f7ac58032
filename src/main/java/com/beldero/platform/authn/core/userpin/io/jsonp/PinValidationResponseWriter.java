/*
 * Serialises pin validation results as JSON: a single Boolean becomes an object holding isCorrect,
 * and a collection becomes an array of such objects. write picks the shape from the runtime type
 * of the source, and isWritable accepts only the pin validation media type, ignoring the class
 * argument. JSON writing failures are rewrapped as EntityWriterException.
 */
package com.beldero.platform.authn.core.userpin.io.jsonp;

import com.beldero.core.http.service.core.io.EntityWriter;
import com.beldero.core.http.service.core.io.EntityWriterException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.util.JsonpSupport;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.base.Charsets;
import com.google.common.net.MediaType;

import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonException;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PinValidationResponseWriter implements EntityWriter<Object> {

    private final Logger log = LoggerFactory.getLogger(PinValidationResponseWriter.class);

    /**
     * Write a single Boolean value to a JsonObject
     * 
     */
    protected JsonObject writeSingleEntity(Object inputObject) {
        // Callers must pass a Boolean; for example Boolean.FALSE becomes {"isCorrect":false}.
        Boolean entity = (Boolean) inputObject;
        JsonObjectBuilder resultJson = Json.createObjectBuilder();
        resultJson.add(PinConstants.CORRECT_PROP, entity.booleanValue());
        return resultJson.build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nonnull
    public Class getResourceType() {
        return Boolean.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isWritable(@Nonnull Class<?> klass, @Nonnull MediaType mediaType) {
        // Only the media type decides; its parameters are ignored when comparing against
        // PIN_VALIDATION_MT.
        return JsonpSupport.isMediaTypeSame(SupportedMediaType.PIN_VALIDATION_MT, mediaType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaType write(@Nonnull MediaType mediaType, @Nonnull Object source, @Nonnull OutputStream outputStream) {
        Map<String, Object> configuration = new HashMap<>();
        // An empty configuration map gives the writer factory's default settings.
        JsonWriterFactory jsonFactory = Json.createWriterFactory(configuration);
        try (JsonWriter writer = jsonFactory.createWriter(outputStream, Charsets.UTF_8)) {
            log.debug("Writing JSON to output stream");
            if (source instanceof Boolean) {
                writer.write(writeSingleEntity(source));
            } else if (source instanceof Collection) {
                JsonArrayBuilder resultsJson = Json.createArrayBuilder();
                // Each element is checked against Boolean; a null element fails the check and
                // aborts with EntityWriterException before the array is written.
                for (Boolean entity : (Collection<Boolean>) source) {
                    if (getResourceType().isInstance(entity)) {
                        resultsJson.add(writeSingleEntity(entity));
                    } else {
                        throw new EntityWriterException("The server is unable to produce content of type");
                    }
                }
                writer.write(resultsJson.build());
            } else {
                throw new EntityWriterException("Unsupport object type can not be marshalled");
            }
            // The requested media type is returned unchanged as the type of the written content.
            return mediaType;
        } catch (JsonException | IllegalStateException e) {
            // IllegalStateException is caught alongside JsonException because JsonWriter raises it
            // when used after a write or close.
            log.debug("Unable to write JSON to output stream", e);
            throw new EntityWriterException("Unable to write JSON");
        }
    }
}
