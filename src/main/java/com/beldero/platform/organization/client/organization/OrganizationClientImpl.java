/*
 * Implements the organization client on top of the generic resource client and adds a hierarchy
 * lookup. The lookup first checks the shared local cache and otherwise issues an asynchronous GET
 * built from a URL template. setHierarchyUriTemplate must be called before getHierarchy, which the
 * builder does. A callback on the returned future stores a successful non-null response, so later
 * calls for the same id complete immediately. Deletion is not supported.
 */
package com.beldero.platform.organization.client.organization;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.NamedResourceReference;
import com.beldero.core.http.service.core.ResourceReferenceNode;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.organization.core.organization.Organization;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrganizationClientImpl extends BaseResourceClient<Organization> implements OrganizationClient {

    private final Logger log = LoggerFactory.getLogger(OrganizationClientImpl.class);

    /**
     * Shared by every getHierarchy call and keeps the last organizationId set on it between calls,
     * so it is only used under its own lock.
     */
    private UriTemplate hierarchyUriTemplate;

    public void setHierarchyUriTemplate(@Nonnull final UriTemplate template) {
        hierarchyUriTemplate = template;
    }

    /**
     * Every delete call fails with UnsupportedOperationException before any request is made.
     */
    public CheckedFuture<Organization, ServiceException> delete(String id, HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final CheckedFuture<ResourceReferenceNode<NamedResourceReference>, ServiceException> getHierarchy(
            @Nonnull @NotEmpty final String referenceId, @Nonnull final HttpContext context) {
        ResourceReferenceNode<NamedResourceReference> cachedResult = null;
        // For an id of 42 the key is get-hierarchy-by-id-42, so each id has its own entry.
        final String cacheKey = String.format("get-hierarchy-by-id-%s", referenceId);
        // The local cache is shared, so only hierarchy nodes must be stored under this key prefix.
        cachedResult = getLocalCache().getIfPresent(cacheKey);
        if (cachedResult != null) {
            log.debug("Found active cache for key {}; using it.", cacheKey);
            // A cache hit returns an already completed future and sends no request.
            return Futures.immediateCheckedFuture(cachedResult);
        }
        try {
            // The template is shared by all calls to this client and set() is applied to it on
            // each call while holding its lock.
            final String url;
            synchronized (hierarchyUriTemplate) {
                // set changes the shared template, so expand must run inside the same synchronized
                // block, or another thread's id could be expanded instead.
                url = hierarchyUriTemplate.set("organizationId", referenceId)
                                          .expand();
            }
            // The hierarchy media type is requested, and the same future is handed back to the
            // caller while the callback runs on completion.
            final CheckedFuture<ResourceReferenceNode<NamedResourceReference>, ServiceException> futureResult =
                                                                                                                execute(
                                                                                                                    new HttpGet(url),
                                                                                                                    JsonpSupport.RESOURCE_HIERARCHY_V1_MEDIA_TYPE,
                                                                                                                    context);

            Futures.addCallback(futureResult, new FutureCallback<ResourceReferenceNode<NamedResourceReference>>() {

                @Override
                public void onSuccess(final ResourceReferenceNode<NamedResourceReference> result) {
                    // A null result is not cached, so the next call for this id fetches again.
                    if (result == null) {
                        return;
                    }
                    getLocalCache().put(cacheKey, result);
                    log.debug("Successfully retrieved and cached resource for key {}", cacheKey);
                }

                @Override
                public void onFailure(final Throwable t) {
                    // Nothing to cache on failure.
                }

            });

            return futureResult;

        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

}
