package com.beldero.core.http.service.client;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.Resource;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.HttpContext;

/**
 * Asynchronous CRUD and search operations on a collection of resources of a remote service.
 *
 * @param <T> type of the resource
 */
public interface ResourceClient<T extends Resource> {

    /** Reads the resource with the given id. */
    CheckedFuture<T, ServiceException> get(@Nonnull @NotEmpty String id, @Nonnull HttpContext httpContext);

    /** Reads the current state of the given resource, found by its id. */
    CheckedFuture<T, ServiceException> get(@Nonnull T resource, @Nonnull HttpContext httpContext);

    /** Creates the resource and returns it as the service stored it. */
    CheckedFuture<T, ServiceException> add(@Nonnull T resource, @Nonnull HttpContext httpContext);

    /** Stores the resource under its id and returns it as the service stored it. */
    CheckedFuture<T, ServiceException> persist(@Nonnull T resource, @Nonnull HttpContext httpContext);

    /** Deletes the resource with the given id; the future holds the deleted resource, or null. */
    CheckedFuture<T, ServiceException> delete(@Nonnull @NotEmpty String id, @Nonnull HttpContext httpContext);

    /** Searches the collection; each criteria entry is a filter sent in the query string. */
    CheckedFuture<List<T>, ServiceException> search(@Nonnull Multimap<String, String> searchCriteria,
            @Nullable SortCriteria sortCriteria, @Nonnull Page page, @Nonnull HttpContext httpContext);
}
