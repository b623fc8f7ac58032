package com.beldero.platform.group.client.group;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.group.core.group.Group;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.HttpContext;

/**
 * Client for the group resource; besides the inherited resource operations it gets and searches
 * groups with their entitlements embedded on request.
 */
public interface GroupClient extends ResourceClient<Group> {

    /**
     * Gets a group.
     *
     * @param id the group id.
     * @param includeEntitlements whether the group's entitlements are embedded.
     * @param httpContext HTTP execution context.
     * @return a future of the group.
     */
    @Nonnull
    CheckedFuture<Group, ServiceException> get(@Nonnull @NotEmpty String id, boolean includeEntitlements, @Nonnull HttpContext httpContext);

    /**
     * Searches groups.
     *
     * @param searchCriteria the filter, e.g. name and description.
     * @param sortCriteria the sort order.
     * @param page the page.
     * @param includeEntitlements whether each group's entitlements are embedded.
     * @param httpContext HTTP execution context.
     * @return a future of the groups found.
     */
    @Nonnull
    CheckedFuture<List<Group>, ServiceException> search(@Nonnull Multimap<String, String> searchCriteria, @Nonnull SortCriteria sortCriteria,
            @Nonnull Page page, boolean includeEntitlements, @Nonnull HttpContext httpContext);
}
