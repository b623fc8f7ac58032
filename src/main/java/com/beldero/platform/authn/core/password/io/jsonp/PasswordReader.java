/*
 * Parses a request body into either one Password or a List of them, depending on whether the root
 * JSON value is an object or an array. read drives the flow: it parses the stream, dispatches to
 * readResourceArray or readResource, and turns JSON-P failures into EntityParsingException or
 * EntityReaderException. readResource copies the base resource fields version, creator, realm and
 * creation onto a fresh instance from createResource. It then copies the password fields named in
 * PasswordConstants. isReadable accepts only the single-password media type.
 */
package com.beldero.platform.authn.core.password.io.jsonp;

import com.beldero.core.http.service.core.io.EntityParsingException;
import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.platform.authn.core.password.Password;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.json.Json;
import javax.json.JsonArray;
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
 * 
 * Thread-Safe.
 */
public class PasswordReader implements EntityReader<Object> {

    /** Class logger. */
    private final Logger log = LoggerFactory.getLogger(PasswordReader.class);

    @Nonnull
    @NonnullElements
    protected List<Password> readResourceArray(@Nonnull MediaType mt, @Nonnull JsonArray array) {
        // Elements keep their array order; for example, [{...}, null, 7] reads the first object,
        // skips the null with a debug log, then fails on 7 with an EntityReaderException naming
        // NUMBER, discarding what was read.
        List<Password> resources = new ArrayList<>();
        for (JsonValue jsonElement : array) {
            if (JsonpSupport.isObject(jsonElement)) {
                resources.add(readResource(mt, (JsonObject) jsonElement));
            } else if (JsonpSupport.isNull(jsonElement)) {
                log.debug("JSON array contained a null element, ignoring it");
                continue;
            } else {
                log.debug("{} JSON structure is not supported within the root-level array", jsonElement.getValueType()
                        .toString());
                throw new EntityReaderException(jsonElement.getValueType().toString()
                        + " JSON structure of is not supported in root-level array.");
            }
        }
        return resources;
    }

    @Nonnull
    protected Password readResource(@Nonnull MediaType mt, @Nonnull JsonObject json) {
        log.debug("About to unmarshall a JSON representation with properties: {}", json.keySet());
        // Every property is optional: a missing string or number leaves the field as the new
        // Password from createResource holds it, while locked is always set explicitly.
        final Password password = createResource(mt);

        // first lets read the immediate properties Resource super class
        JsonNumber numberValue = json.getJsonNumber("version");
        // getJsonNumber returns null when the key is absent but throws ClassCastException when the
        // key holds another type, such as "version": "3"; longValue truncates any fraction.
        if (numberValue != null) {
            password.setVersion(numberValue.longValue());
        }

        JsonString stringValue = json.getJsonString("creator");
        // Strings that JsonpSupport reports as empty or null are skipped, so a blank value in the
        // body never overwrites a field.
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            password.setCreator(stringValue.getString());
        }

        stringValue = json.getJsonString("realm");
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            password.setRealm(stringValue.getString());
        }
        numberValue = json.getJsonNumber("creation");
        if (numberValue != null) {
            password.setCreationInstant(numberValue.longValue());
        }

        // now read the properties declared in this class
        // The subject id is read from the "subject" property.
        stringValue = json.getJsonString(PasswordConstants.USER_ID_PROP_NAME);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            password.setSubjectId(stringValue.getString());
        }

        stringValue = json.getJsonString(PasswordConstants.PASSWORD_POLICY_ID_PROP_NAME);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            password.setPasswordPolicyId(stringValue.getString());
        }

        stringValue = json.getJsonString(PasswordConstants.AUTHN_POLICY_ID_PROP_NAME);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            password.setAuthnPolicyId(stringValue.getString());
        }

        stringValue = json.getJsonString(PasswordConstants.CURRENT_PASSWORD_PROP_NAME);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            // The current and new password values are copied as given, without trimming, from the
            // body into the Password.
            password.setCurrentPassword(stringValue.getString());
        }
        stringValue = json.getJsonString(PasswordConstants.NEW_PASSWORD_PROP_NAME);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            password.setNewPassword(stringValue.getString());
        }
        stringValue = json.getJsonString(PasswordConstants.HASH_ALGO_PROP_NAME);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            password.setHashAlgorithm(stringValue.getString());
        }
        stringValue = json.getJsonString(PasswordConstants.HASHED_PASSWORD_PROP_NAME);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            password.setHashedPassword(stringValue.getString());
        }
        JsonNumber numberProperty = json.getJsonNumber(PasswordConstants.EXPIRATION_PROP_NAME);
        if (numberProperty != null) {
            password.setExpirationInstant(numberProperty.longValue());
        }
        numberProperty = json.getJsonNumber(PasswordConstants.UNLOCK_INSTANT_PROP_NAME);
        if (numberProperty != null) {
            password.setUnlockInstant(numberProperty.longValue());
        }
        // getBoolean with a default returns false when the key is missing or is not JSON true or
        // false, so "locked": "yes" reads as unlocked.
        password.setLocked(json.getBoolean(PasswordConstants.LOCKED_PROP_NAME, false));

        log.debug("Successfully unmarshalled JSON for subject: {}", password.getSubjectId());
        return password;
    }

    @Nonnull
    protected Password createResource(@Nonnull MediaType mt) {
        // This gives a new instance per call; read also returns one of these unchanged for a body
        // that has no content.
        return new Password();
    }

    /** {@inheritDoc} */
    @Nonnull public Class getResourceType() {
        return Password.class;
    }

    /** {@inheritDoc} */
    @Override public final Object read(@Nonnull MediaType mt, @Nonnull InputStream in) {
        log.debug("Preparing to parse JSON data from inputstream");
        // try-with-resources closes the JsonReader before either catch block runs.
        try (JsonReader jsonReader = Json.createReader(in)) {
            final JsonStructure json = jsonReader.read();
            log.debug("Parsed a JSON structure of type {}", json.getValueType().toString());
            if (JsonpSupport.isArray(json)) {
                return readResourceArray(mt, (JsonArray) json);
            } else if (JsonpSupport.isObject(json)) {
                return readResource(mt, (JsonObject) json);
            } else {
                log.debug("Root-level JSON structure of type {} is not supported by this reader", json.getValueType()
                        .toString());
                throw new EntityReaderException("Root-level JSON structure of " + json.getValueType().toString()
                        + " is not supported.");
            }
        } catch (JsonParsingException e) {
            // JsonParsingException must be caught before JsonException, its superclass, or Java
            // rejects the later catch; its location supplies the line and column for
            // EntityParsingException.
            log.debug("Invalid JSON, unable to parse", e);
            throw new EntityParsingException(e.getLocation().getLineNumber(), e.getLocation().getColumnNumber(), e);
        } catch (JsonException e) {
            // An I/O failure underneath JSON-P is reported as a generic reader error.
            if (e.getCause() instanceof IOException) {
                log.debug("Unable to read JSON", e);
                throw new EntityReaderException("Unable to parse JSON");
            }
            // Any other JsonException counts as an empty body when no tokens remain on the stream,
            // and then an empty Password is returned instead of an error; closing the Scanner also
            // closes the input stream.
            try (Scanner scanner = new Scanner(in)) {
                if (!scanner.hasNext()) {
                    return createResource(mt);
                }
            }
            log.debug("Unable to parse JSON", e);
            throw new EntityReaderException("Unable to parse JSON");
        }
    }

    /**
     * Only the single-password media type is accepted here; the batch type is handled by
     * PasswordBatchUpdateRequestReader.
     */
    public boolean isReadable(@Nonnull MediaType mediaType) {
        return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(SupportedMediaType.PASSWORD_MT,
                mediaType);
    }
}
