package com.beldero.core.http.service.core.io.jsonp;

import com.beldero.core.http.service.core.AbstractResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.EntityWriter;
import com.beldero.core.http.service.core.io.EntityWriterException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.net.MediaType;

import java.io.OutputStream;
import java.util.Collection;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.json.JsonStructure;

/**
 * Base JSON writer of a resource: writes the common fields; a collection is written as an array. Thread-safe.
 *
 * @param <T> the resource type
 */
public abstract class AbstractResourceWriter<T extends AbstractResource> implements EntityWriter<Object> {

    public abstract Class<T> getResourceType();

    /** A builder holding the common fields; subclasses append theirs. */
    protected JsonObjectBuilder writeResource(@Nonnull MediaType mediaType, @Nonnull T resource) {
        // A new builder on each call, so concurrent writes share no state.
        JsonObjectBuilder builder = Json.createObjectBuilder();
        JsonpSupport.addPropertyIfNonnullValue(builder, "id", resource.getId());
        // Left out when null; the reader then leaves the version unset.
        if (resource.getVersion() != null) {
            builder.add("version", resource.getVersion().longValue());
        }
        JsonpSupport.addPropertyIfNonnullValue(builder, "creator", resource.getCreator());
        JsonpSupport.addPropertyIfNonnullValue(builder, "creatorAppId", resource.getCreatorApplicationId());
        // Unlike the other fields, creation is always written.
        builder.add("creation", resource.getCreationInstant());
        return builder;
    }

    /** Adds {id, type, realm} under the name, leaving out null members; a null reference adds nothing. */
    protected static void writeResourceReference(@Nonnull String propertyName, @Nullable ResourceReference ref,
                                                 @Nonnull JsonObjectBuilder builder) {
        if (ref != null) {
            JsonObjectBuilder refBuilder = Json.createObjectBuilder();
            JsonpSupport.addPropertyIfNonnullValue(refBuilder, "id", ref.getId());
            JsonpSupport.addPropertyIfNonnullValue(refBuilder, "type", ref.getType());
            JsonpSupport.addPropertyIfNonnullValue(refBuilder, "realm", ref.getRealm());
            builder.add(propertyName, refBuilder);
        }
    }

    /** Writes a resource as an object, or a collection of resources as an array; returns the media type. */
    public MediaType write(@Nonnull MediaType mediaType, @Nonnull Object entity, @Nonnull OutputStream output) {
        JsonStructure json;
        // Any Collection is written as an array, so an empty one gives []. Null elements are
        // skipped, so the array can be shorter than the collection.
        if (entity instanceof Collection) {
            JsonArrayBuilder array = Json.createArrayBuilder();
            for (Object element : (Collection<?>) entity) {
                if (element != null) {
                    // A wrong-typed element fails the write before anything is written, because
                    // output starts only after the whole structure is built.
                    array.add(writeResource(mediaType, cast(element)));
                }
            }
            json = array.build();
        } else {
            json = writeResource(mediaType, cast(entity)).build();
        }
        JsonpSupport.write(json, output);
        // The requested type is returned unchanged, parameters included.
        return mediaType;
    }

    private T cast(Object entity) {
        // isInstance accepts subclasses. Any other type throws EntityWriterException, which the
        // error writer maps to status 500.
        if (!getResourceType().isInstance(entity)) {
            throw new EntityWriterException("The server is unable to produce content of type");
        }
        return getResourceType().cast(entity);
    }
}
