package com.beldero.platform.group.client.group.entitlement;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.group.core.group.GroupEntitlement;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.HttpContext;

/**
 * Client for the entitlements of groups; every call runs under one group.
 */
public interface GroupEntitlementClient extends ResourceClient<GroupEntitlement> {

    /**
     * Grants an entitlement to a group.
     *
     * @param groupId the group id.
     * @param entitlement the entitlement to grant.
     * @param httpContext HTTP execution context.
     * @return a future of the stored entitlement.
     */
    @Nonnull
    CheckedFuture<GroupEntitlement, ServiceException> add(@Nonnull @NotEmpty String groupId, @Nonnull GroupEntitlement entitlement,
            @Nonnull HttpContext httpContext);

    /**
     * Gets one entitlement of a group.
     *
     * @param groupId the group id.
     * @param entitlementId the entitlement id.
     * @param httpContext HTTP execution context.
     * @return a future of the entitlement.
     */
    @Nonnull
    CheckedFuture<GroupEntitlement, ServiceException> get(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty String entitlementId,
            @Nonnull HttpContext httpContext);

    /**
     * Searches the entitlements of a group, e.g. by id.
     *
     * @param searchCriteria the filter.
     * @param sortCriteria the sort order.
     * @param page the page.
     * @param groupId the group id.
     * @param httpContext HTTP execution context.
     * @return a future of the entitlements found.
     */
    @Nonnull
    CheckedFuture<List<GroupEntitlement>, ServiceException> search(@Nonnull Multimap<String, String> searchCriteria,
            @Nonnull SortCriteria sortCriteria, @Nonnull Page page, @Nonnull @NotEmpty String groupId, @Nonnull HttpContext httpContext);

    /**
     * Removes an entitlement from a group.
     *
     * @param groupId the group id.
     * @param entitlementId the entitlement id.
     * @param httpContext HTTP execution context.
     * @return a future that completes with no content.
     */
    @Nonnull
    CheckedFuture<Void, ServiceException> delete(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty String entitlementId,
            @Nonnull HttpContext httpContext);
}
