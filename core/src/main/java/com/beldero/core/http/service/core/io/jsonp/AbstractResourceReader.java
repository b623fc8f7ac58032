package com.beldero.core.http.service.core.io.jsonp;

import com.beldero.core.http.service.core.AbstractResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.net.MediaType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonStructure;
import javax.json.JsonValue;

/**
 * Base JSON reader of a resource: reads the common fields; a root array reads as a list. Thread-safe.
 *
 * @param <T> the resource type
 */
public abstract class AbstractResourceReader<T extends AbstractResource> implements EntityReader<Object> {

    /**
     * Narrower than the interface's type, yet read returns Object because an array yields a List.
     */
    public abstract Class<T> getResourceType();

    /** A new, empty resource to fill. */
    protected abstract T createResource(@Nonnull MediaType mediaType);

    /** Creates the resource and fills the common fields; subclasses add theirs after calling this. */
    protected T readResource(@Nonnull MediaType mediaType, @Nonnull JsonObject json) {
        // Created first, so every field absent from the JSON keeps the value createResource gave
        // it.
        T resource = createResource(mediaType);
        String value = readString(json, "id");
        if (value != null) {
            resource.setId(value);
        }
        JsonNumber number = json.getJsonNumber("version");
        if (number != null) {
            // Any fraction is dropped: 2.9 becomes 2.
            resource.setVersion(number.longValue());
        }
        value = readString(json, "creator");
        if (value != null) {
            resource.setCreator(value);
        }
        value = readString(json, "creatorAppId");
        if (value != null) {
            resource.setCreatorApplicationId(value);
        }
        // An absent creation keeps createResource's value.
        number = json.getJsonNumber("creation");
        if (number != null) {
            resource.setCreationInstant(number.longValue());
        }
        return resource;
    }

    /** A reference {id, type, realm}; null when the object is absent or has no id. */
    @Nullable
    protected static ResourceReference readResourceReference(@Nullable JsonObject json) {
        // Only the id decides presence. A missing type or realm is stored as null.
        String id = json == null ? null : readString(json, "id");
        return id == null ? null : new ResourceReference(id, readString(json, "type"), readString(json, "realm"));
    }

    /** The string property, or null when it is absent or empty. */
    @Nullable
    static String readString(@Nonnull JsonObject json, @Nonnull String name) {
        // Non-strings read as absent: {"id": 5} and {"id": null} both give null.
        JsonValue value = json.get(name);
        if (!(value instanceof JsonString) || JsonpSupport.isJsonStringPropertyEmptyOrNull((JsonString) value)) {
            return null;
        }
        return ((JsonString) value).getString();
    }

    /** Reads a resource from a JSON object, or a {@code List} of resources from a JSON array; an empty body gives an empty resource. */
    public Object read(@Nonnull MediaType mediaType, @Nonnull InputStream input) {
        JsonStructure json = JsonpSupport.parse(input);
        // Null means an empty body, so the result carries only createResource's values.
        if (json == null) {
            return createResource(mediaType);
        }
        if (JsonpSupport.isObject(json)) {
            return readResource(mediaType, (JsonObject) json);
        }
        if (JsonpSupport.isArray(json)) {
            List<T> resources = new ArrayList<>();
            // Order is kept. A JSON null element is skipped, so [{...}, null] gives one item. Any
            // other non-object fails the whole read.
            for (JsonValue element : (JsonArray) json) {
                if (JsonpSupport.isObject(element)) {
                    resources.add(readResource(mediaType, (JsonObject) element));
                } else if (!JsonpSupport.isNull(element)) {
                    throw new EntityReaderException(element.getValueType()
                            + " JSON structure is not supported in root-level array.");
                }
            }
            return resources;
        }
        throw new EntityReaderException("Root-level JSON structure of " + json.getValueType() + " is not supported.");
    }
}
