package com.beldero.core.http.service.core.io;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.net.MediaType;

import java.io.OutputStream;

/**
 * Writes an entity to a stream in a given media type.
 *
 * @param <T> the entity type
 */
public interface EntityWriter<T> {

    Class<? extends T> getResourceType();

    /**
     * A null type gives false in the hierarchy and error writers.
     */
    boolean isWritable(@Nullable Class<?> type, @Nonnull MediaType mediaType);

    /**
     * @return the media type actually written
     * @throws EntityWriterException when the entity cannot be written
     */
    MediaType write(@Nonnull MediaType mediaType, @Nonnull T entity, @Nonnull OutputStream output);
}
