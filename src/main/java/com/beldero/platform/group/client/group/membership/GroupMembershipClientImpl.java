/*
 * Sends membership calls over HTTP. Add, delete, get and listGroupMemberships address one group
 * through two templates set by the builder, while search goes to the collection of all memberships
 * through a third. Each method expands its template, picks a media type and hands the request to
 * the base client, which returns a CheckedFuture. Reads derive their response type from the two
 * include flags through responseType, while add and delete use the plain membership type. Variable
 * values are set on the shared templates themselves, so each expansion holds that template's lock.
 */
package com.beldero.platform.group.client.group.membership;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.group.core.group.GroupMembership;
import com.beldero.platform.group.core.group.io.SupportedMediaType;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.collect.Multimap;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Group membership client. The group is embedded in the response on request, through the media
 * type parameters "includegroup=true" and "includegroupandentitlements=true".
 */
public class GroupMembershipClientImpl extends BaseResourceClient<GroupMembership> implements GroupMembershipClient {

    /**
     * Parsed once and never changed; Guava MediaType is immutable, so withParameter builds new
     * instances rather than altering this one.
     */
    static final MediaType GROUP_MEMBERSHIP_MT = MediaType.parse(SupportedMediaType.GROUP_MEMBERSHIP_MT.value());

    private final Logger log = LoggerFactory.getLogger(GroupMembershipClientImpl.class);

    /**
     * {base}/groups/{groupId}/memberships
     */
    private UriTemplate groupMembershipsUriTemplate;

    /**
     * {base}/groups/{groupId}/memberships/{membershipId}
     */
    private UriTemplate groupMembershipUriTemplate;

    /**
     * {base}/memberships
     */
    private UriTemplate membershipCollectionUriTemplate;

    /**
     * Package-private setters for the builder; until they run, the templates are null and any call
     * that uses one throws NullPointerException.
     */
    void setGroupMembershipsUriTemplate(@Nonnull final UriTemplate template) {
        groupMembershipsUriTemplate = template;
    }

    void setGroupMembershipUriTemplate(@Nonnull final UriTemplate template) {
        groupMembershipUriTemplate = template;
    }

    void setMembershipCollectionUriTemplate(@Nonnull final UriTemplate template) {
        membershipCollectionUriTemplate = template;
    }

    /**
     * Returns mediaType unchanged when flag is false; otherwise it returns a copy with the
     * parameter named by param set to the true value.
     */
    private static MediaType withTrueParam(@Nonnull MediaType mediaType, boolean flag, @Nonnull SupportedMediaType param) {
        return flag ? mediaType.withParameter(param.value(), SupportedMediaType.PARAM_VALUE_TRUE.value()) : mediaType;
    }

    /**
     * Applies the two flags one after the other: with both false the plain membership type is
     * returned, with one true its single parameter is added, and with both true both parameters
     * are added.
     */
    private static MediaType responseType(boolean includeGroup, boolean includeGroupAndEntitlements) {
        return withTrueParam(withTrueParam(GROUP_MEMBERSHIP_MT, includeGroup, SupportedMediaType.PARAM_INCLUDE_GROUP), includeGroupAndEntitlements,
                SupportedMediaType.PARAM_INCLUDE_GROUP_AND_ENTITLEMENTS);
    }

    @Override
    @Nonnull
    public CheckedFuture<GroupMembership, ServiceException> add(@Nonnull @NotEmpty final String groupId, @Nonnull final GroupMembership membership,
            @Nonnull final HttpContext httpContext) {
        try {
            final String url;
            // set stores groupId in the shared template and expand reads it back, so both run
            // under the template's lock; without the lock, a concurrent call could set another
            // group between the two steps and send a request to the wrong group.
            synchronized (groupMembershipsUriTemplate) {
                url = groupMembershipsUriTemplate.set("groupId", groupId).expand();
            }
            // add takes no include flags, so the plain membership type is used for the POST.
            return executeWithBody(new HttpPost(url), GROUP_MEMBERSHIP_MT, membership, httpContext);
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            // Expansion errors are logged with their cause and thrown as ClientException from the
            // method itself, not through the returned future.
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<Void, ServiceException> delete(@Nonnull @NotEmpty final String groupId, @Nonnull @NotEmpty final String membershipId,
            @Nonnull final HttpContext httpContext) {
        try {
            final String url;
            // Each call sets both variables before expanding, so values left in the shared
            // template by an earlier call never reach this URL; groupId g1 and membershipId m2
            // give {base}/groups/g1/memberships/m2.
            synchronized (groupMembershipUriTemplate) {
                url = groupMembershipUriTemplate.set("groupId", groupId).set("membershipId", membershipId).expand();
            }
            // The explicit type argument fixes the future's value type to Void.
            return this.<Void>execute(new HttpDelete(url), GROUP_MEMBERSHIP_MT, httpContext);
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<GroupMembership, ServiceException> get(@Nonnull @NotEmpty final String groupId, @Nonnull @NotEmpty final String membershipId,
            final boolean includeGroup, final boolean includeGroupAndEntitlements, @Nonnull final HttpContext httpContext) {
        try {
            final String url;
            // Uses the same lock as delete because both set variables on the same template.
            synchronized (groupMembershipUriTemplate) {
                url = groupMembershipUriTemplate.set("groupId", groupId).set("membershipId", membershipId).expand();
            }
            // The flags change only the response media type; the URL is the same for every
            // combination.
            return execute(new HttpGet(url), responseType(includeGroup, includeGroupAndEntitlements), httpContext);
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<List<GroupMembership>, ServiceException> search(@Nonnull final Multimap<String, String> searchCriteria,
            @Nonnull final SortCriteria sortCriteria, @Nonnull final Page page, final boolean includeGroup, final boolean includeGroupAndEntitlements,
            @Nonnull final HttpContext httpContext) {
        try {
            // Searches across all groups; the collection template has no variables, so it is
            // expanded without set or lock.
            return search(searchCriteria, sortCriteria, page, httpContext, responseType(includeGroup, includeGroupAndEntitlements),
                    membershipCollectionUriTemplate.expand());
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<List<GroupMembership>, ServiceException> listGroupMemberships(@Nonnull @NotEmpty final String groupId,
            final boolean includeGroup, final boolean includeGroupAndEntitlements, @Nonnull final HttpContext httpContext) {
        try {
            final String url;
            // Shares its lock with add, since both set groupId on the same template.
            synchronized (groupMembershipsUriTemplate) {
                url = groupMembershipsUriTemplate.set("groupId", groupId).expand();
            }
            // GETs the group's membership collection; the explicit type argument makes the future
            // hold a list of memberships, read with the response type the flags select.
            return this.<List<GroupMembership>>execute(new HttpGet(url), responseType(includeGroup, includeGroupAndEntitlements), httpContext);
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }
}
