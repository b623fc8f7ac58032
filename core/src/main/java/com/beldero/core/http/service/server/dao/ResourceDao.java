package com.beldero.core.http.service.server.dao;

import com.beldero.core.http.service.core.Resource;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

/**
 * Data access to stored resources.
 *
 * @param <T> the resource type
 */
public interface ResourceDao<T extends Resource> {

    /** The number of stored resources. */
    long count();

    /** Whether a resource with this id is stored. */
    boolean exists(@Nonnull @NotEmpty String id);
}
