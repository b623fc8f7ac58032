/*
 * Sends the entitlement calls of one group over HTTP. Each method expands one of two URI templates
 * with the group id and, for single entitlements, also the entitlement id. It then hands the
 * request to the base client's execute, executeWithBody or search, which returns a CheckedFuture.
 * Every request uses the group entitlement media type. The templates stay null until the builder
 * sets them, so a call on a client not built by GroupEntitlementClientBuilder throws
 * NullPointerException.
 */
package com.beldero.platform.group.client.group.entitlement;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.group.core.group.GroupEntitlement;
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
 * Group entitlement client; every call goes to the entitlements of one group.
 */
public class GroupEntitlementClientImpl extends BaseResourceClient<GroupEntitlement> implements GroupEntitlementClient {

    /**
     * Parsed once from the supported media type value; Guava MediaType is immutable, so this one
     * instance is shared by all calls.
     */
    static final MediaType GROUP_ENTITLEMENT_MT = MediaType.parse(SupportedMediaType.GROUP_ENTITLEMENT_MT.value());

    private final Logger log = LoggerFactory.getLogger(GroupEntitlementClientImpl.class);

    /**
     * {base}/groups/{groupId}/entitlements
     */
    private UriTemplate groupEntitlementsUriTemplate;

    /**
     * {base}/groups/{groupId}/entitlements/{entitlementId}
     */
    private UriTemplate groupEntitlementUriTemplate;

    /**
     * Package-private, so only code in this package, such as the builder, can set the templates.
     */
    void setGroupEntitlementsUriTemplate(@Nonnull final UriTemplate template) {
        groupEntitlementsUriTemplate = template;
    }

    void setGroupEntitlementUriTemplate(@Nonnull final UriTemplate template) {
        groupEntitlementUriTemplate = template;
    }

    @Override
    @Nonnull
    public CheckedFuture<GroupEntitlement, ServiceException> add(@Nonnull @NotEmpty final String groupId, @Nonnull final GroupEntitlement entitlement,
            @Nonnull final HttpContext httpContext) {
        try {
            // A fresh template is made from the shared one's text on each call, so setting groupId
            // never changes the shared field and concurrent calls need no lock; for example,
            // groupId g1 gives {base}/groups/g1/entitlements.
            final String url = UriTemplate.fromTemplate(groupEntitlementsUriTemplate.getTemplate()).set("groupId", groupId).expand();
            // POSTs the entitlement written in the group entitlement media type, and the future
            // holds the entitlement the service returns.
            return executeWithBody(new HttpPost(url), GROUP_ENTITLEMENT_MT, entitlement, httpContext);
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            // Expansion failures are logged with their cause and rethrown as ClientException,
            // which needs no throws clause, so callers get it from the method itself rather than
            // through the future.
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<GroupEntitlement, ServiceException> get(@Nonnull @NotEmpty final String groupId, @Nonnull @NotEmpty final String entitlementId,
            @Nonnull final HttpContext httpContext) {
        try {
            // Both variables are set on a per-call copy; groupId g1 and entitlementId e7 give
            // {base}/groups/g1/entitlements/e7.
            final String url = UriTemplate.fromTemplate(groupEntitlementUriTemplate.getTemplate()).set("groupId", groupId).set("entitlementId", entitlementId).expand();
            return execute(new HttpGet(url), GROUP_ENTITLEMENT_MT, httpContext);
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<List<GroupEntitlement>, ServiceException> search(@Nonnull final Multimap<String, String> searchCriteria,
            @Nonnull final SortCriteria sortCriteria, @Nonnull final Page page, @Nonnull @NotEmpty final String groupId,
            @Nonnull final HttpContext httpContext) {
        try {
            final String url = UriTemplate.fromTemplate(groupEntitlementsUriTemplate.getTemplate()).set("groupId", groupId).expand();
            // Delegates to the base search with this group's collection URL, so only that group's
            // entitlements are searched.
            return search(searchCriteria, sortCriteria, page, httpContext, GROUP_ENTITLEMENT_MT, url);
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<Void, ServiceException> delete(@Nonnull @NotEmpty final String groupId, @Nonnull @NotEmpty final String entitlementId,
            @Nonnull final HttpContext httpContext) {
        try {
            final String url = UriTemplate.fromTemplate(groupEntitlementUriTemplate.getTemplate()).set("groupId", groupId).set("entitlementId", entitlementId).expand();
            // The explicit type argument fixes the future's value type to Void, since a delete
            // completes with no entity.
            return this.<Void>execute(new HttpDelete(url), GROUP_ENTITLEMENT_MT, httpContext);
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }
}
