package com.beldero.core.http.service.core.io;

import com.beldero.core.support.constraint.Nonnull;
import com.google.common.net.MediaType;

import java.io.InputStream;

/**
 * Reads an entity from a stream in a given media type.
 *
 * @param <T> the entity type
 */
public interface EntityReader<T> {

    /**
     * Readers may return other types too; the JSON resource readers return a List for an array.
     */
    Class<? extends T> getResourceType();

    /**
     * The readers here do not recheck the media type in read, so check it first.
     */
    boolean isReadable(@Nonnull MediaType mediaType);

    /** @throws EntityReaderException when the input cannot be read */
    T read(@Nonnull MediaType mediaType, @Nonnull InputStream input);
}
