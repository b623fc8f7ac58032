/*
 * Serializes a Password, or a Collection of them, as UTF-8 JSON on an output stream for the
 * single-password media type. write picks array or object output from the argument's type and
 * calls writeResource once per Password to build its object. It then writes the finished structure
 * through a JsonWriter from createWriterFactory. Property names come from PasswordConstants plus
 * literal base-resource names such as version, creation and creatorAppId.
 */
package com.beldero.platform.authn.core.password.io.jsonp;

import com.beldero.core.http.service.core.io.EntityWriter;
import com.beldero.core.http.service.core.io.EntityWriterException;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.Password;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.base.Charsets;
import com.google.common.net.MediaType;

import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonException;
import javax.json.JsonObjectBuilder;
import javax.json.JsonStructure;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link EntityWriter} implementation responsible for handling instances of class {@link Password}. Thread-Safe.
 * 
 */
public class PasswordWriter implements EntityWriter<Object> {

    /** Class logger. */
    private final Logger log = LoggerFactory.getLogger(PasswordWriter.class);

    /**
     * Creates a {@link JsonWriterFactory} ready for writing {@link JsonObject} and {@link JsonArray} instances.
     * 
     * @param mt the MediaType being written; currently not used
     * 
     * @return an instance of {@link JsonWriterFactory}
     */
    @Nonnull private JsonWriterFactory createWriterFactory(@Nonnull MediaType mt) {
        // A new factory is made on each write, configured only with the pretty-printing key.
        log.debug("Creating JSON writer factory");
        HashMap<String, Object> writerConfig = new HashMap<>();
        writerConfig.put(JsonGenerator.PRETTY_PRINTING, false);
        return Json.createWriterFactory(writerConfig);
    }

    /**
     * Write a resource representation to JSON object.
     * 
     * @param mt the MediaType to use when writing the resource
     * @param password the resource that we want to write
     * 
     * @return instance of {@link JsonObjectBuilder} containing the JSON representation of the resource
     */
    @Nonnull protected JsonObjectBuilder writeResource(@Nonnull MediaType mt, @Nonnull Password password) {
        // Only version and the string properties are conditional; creation, expiration, locked and
        // unlockInstant are written on every call whatever their values.
        final JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        if (password.getVersion() != null) {
            jsonBuilder.add("version", password.getVersion().longValue());
        }

        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "creator", password.getCreator());
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "creatorAppId",
                password.getCreatorApplicationId());
        jsonBuilder.add("creation", password.getCreationInstant());
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "realm", password.getRealm());

        JsonpSupport
                .addPropertyIfNonnullValue(jsonBuilder, PasswordConstants.USER_ID_PROP_NAME, password.getSubjectId());
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, PasswordConstants.HASH_ALGO_PROP_NAME,
                password.getHashAlgorithm());
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, PasswordConstants.HASHED_PASSWORD_PROP_NAME,
                password.getHashedPassword());
        // The current and new password strings are written whenever they are set, so a round trip
        // through PasswordReader carries them back.
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, PasswordConstants.CURRENT_PASSWORD_PROP_NAME,
                password.getCurrentPassword());
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, PasswordConstants.NEW_PASSWORD_PROP_NAME,
                password.getNewPassword());
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, PasswordConstants.PASSWORD_POLICY_ID_PROP_NAME,
                password.getPasswordPolicyId());
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, PasswordConstants.AUTHN_POLICY_ID_PROP_NAME,
                password.getAuthnPolicyId());
        jsonBuilder.add(PasswordConstants.EXPIRATION_PROP_NAME, password.getExpirationInstant());
        jsonBuilder.add(PasswordConstants.LOCKED_PROP_NAME, password.isLocked());
        jsonBuilder.add(PasswordConstants.UNLOCK_INSTANT_PROP_NAME, password.getUnlockInstant());

        return jsonBuilder;
    }

    /** {@inheritDoc} */
    @Override @Nonnull public Class getResourceType() {
        return Password.class;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    public MediaType write(@Nonnull MediaType mt, @Nonnull Object obj, @Nonnull OutputStream out) {
        log.debug("Preparing to write an object of type {}, into a JSON structure", obj.getClass().getName());
        final JsonStructure json;
        // A Collection becomes a JSON array with one object per Password; any other argument must
        // itself be a Password and becomes a single object.
        if (Collection.class.isInstance(obj)) {
            log.debug("Create JSON array for collection of resources");
            final JsonArrayBuilder jsonArrayBuilder = Json.createArrayBuilder();
            for (Object resource : (Collection) obj) {
                // Null elements are dropped, so a list of three with one null writes an array of
                // two objects.
                if(resource == null) {
                    log.debug("Encountered null element in collection, skipping it");
                    continue;
                }
                // A non-Password element aborts the whole write before anything reaches the
                // stream, because output starts only after the structure is fully built.
                if (!getResourceType().isAssignableFrom(resource.getClass())) {
                    throw new EntityWriterException("The server is unable to produce content of type");
                }
                final JsonObjectBuilder jsonObjectBuilder = writeResource(mt, (Password) resource);
                jsonArrayBuilder.add(jsonObjectBuilder);
            }
            json = jsonArrayBuilder.build();
        } else {
            if (!getResourceType().isAssignableFrom(obj.getClass())) {
                throw new EntityWriterException("The server is unable to produce content of type");
            }
            final JsonObjectBuilder jsonBuilder = writeResource(mt, (Password) obj);
            json = jsonBuilder.build();
        }
        log.debug("A JSON structure of type {} was created for an object of type {}", json.getValueType().toString(),
                obj.getClass().getName());
        final JsonWriterFactory factory = createWriterFactory(mt);
        // JSON-P write failures are rethrown as EntityWriterException; the writer is closed either
        // way, which also closes the output stream.
        try (final JsonWriter writer = factory.createWriter(out, Charsets.UTF_8)) {
            log.debug("Writing JSON to output stream");
            writer.write(json);
        } catch (JsonException | IllegalStateException e) {
            log.debug("Unable to write JSON to output stream", e);
            throw new EntityWriterException("Unable to write JSON");
        }
        // The caller gets back the same media type it passed in; nothing here narrows or changes
        // it.
        return mt;
    }

    /**
     * Only the media type decides; the class argument is not consulted.
     */
    public boolean isWritable(@Nonnull Class klass, @Nonnull MediaType mediaType) {
        return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(
                SupportedMediaType.PASSWORD_MT, mediaType);
    }
}
