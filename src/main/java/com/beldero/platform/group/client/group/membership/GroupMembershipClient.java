package com.beldero.platform.group.client.group.membership;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.group.core.group.GroupMembership;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.HttpContext;

/**
 * Client for the memberships of groups. A membership is added, read and removed under its group;
 * the search runs over the memberships of all groups.
 */
public interface GroupMembershipClient extends ResourceClient<GroupMembership> {

    /**
     * Adds a member to a group.
     *
     * @param groupId the group id.
     * @param membership the membership to add.
     * @param httpContext HTTP execution context.
     * @return a future of the stored membership.
     */
    @Nonnull
    CheckedFuture<GroupMembership, ServiceException> add(@Nonnull @NotEmpty String groupId, @Nonnull GroupMembership membership,
            @Nonnull HttpContext httpContext);

    /**
     * Removes a membership from a group.
     *
     * @param groupId the group id.
     * @param membershipId the membership id.
     * @param httpContext HTTP execution context.
     * @return a future that completes with no content.
     */
    @Nonnull
    CheckedFuture<Void, ServiceException> delete(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty String membershipId,
            @Nonnull HttpContext httpContext);

    /**
     * Gets a membership of a group.
     *
     * @param groupId the group id.
     * @param membershipId the membership id.
     * @param includeGroup whether the group is embedded.
     * @param includeGroupAndEntitlements whether the group is embedded with its entitlements.
     * @param httpContext HTTP execution context.
     * @return a future of the membership.
     */
    @Nonnull
    CheckedFuture<GroupMembership, ServiceException> get(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty String membershipId,
            boolean includeGroup, boolean includeGroupAndEntitlements, @Nonnull HttpContext httpContext);

    /**
     * Searches the memberships of all groups, e.g. by member.id or group.owner.id.
     *
     * @param searchCriteria the filter.
     * @param sortCriteria the sort order.
     * @param page the page.
     * @param includeGroup whether each group is embedded.
     * @param includeGroupAndEntitlements whether each group is embedded with its entitlements.
     * @param httpContext HTTP execution context.
     * @return a future of the memberships found.
     */
    @Nonnull
    CheckedFuture<List<GroupMembership>, ServiceException> search(@Nonnull Multimap<String, String> searchCriteria,
            @Nonnull SortCriteria sortCriteria, @Nonnull Page page, boolean includeGroup, boolean includeGroupAndEntitlements,
            @Nonnull HttpContext httpContext);

    /**
     * Lists all memberships of a group.
     *
     * @param groupId the group id.
     * @param includeGroup whether the group is embedded.
     * @param includeGroupAndEntitlements whether the group is embedded with its entitlements.
     * @param httpContext HTTP execution context.
     * @return a future of the memberships.
     */
    @Nonnull
    CheckedFuture<List<GroupMembership>, ServiceException> listGroupMemberships(@Nonnull @NotEmpty String groupId, boolean includeGroup,
            boolean includeGroupAndEntitlements, @Nonnull HttpContext httpContext);
}
