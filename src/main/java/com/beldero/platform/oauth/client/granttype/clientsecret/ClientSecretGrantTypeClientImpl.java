package com.beldero.platform.oauth.client.granttype.clientsecret;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.CachingFutureCallback;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.domain.ClientSecretGrantType;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.collect.Multimap;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.Futures;

import java.util.List;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides implementation for getting the client secret grant type for a client id,
 * adding the client secret grant type and deleting the client secret grant type.
 * 
 *
 */
public class ClientSecretGrantTypeClientImpl extends BaseResourceClient<ClientSecretGrantType> implements ClientSecretGrantTypeClient {
    
    private static final MediaType CLIENT_SECRET_GRANT_V1_MEDIA_TYPE = MediaType.parse(SupportedMediaType.CLIENT_SECRET_GRANT_MT.value());
    private final Logger log = LoggerFactory.getLogger(ClientSecretGrantTypeClientImpl.class);
    private UriTemplate getClientSecretGrantTypeUriTemplate;
    private UriTemplate searchClientSecretGrantTypeUriTemplate;
    private UriTemplate postClientSecretGrantTypeUriTemplate;
    private UriTemplate deleteClientSecretGrantTypeUriTemplate;

    /**
     * Return the HttpGet with the type header.
     * @param url the URI of the API endpoint.
     * @param httpContext The HTTP context of the client.
     * @return The HttpGet
     */
    @Nonnull
    private HttpGet getHttpGet(@Nonnull @NotEmpty final String url, @Nonnull final HttpContext httpContext) {
        HttpGet httpGet = new HttpGet(url);
        // This header is only set on search requests; get and delete build plain requests without
        // it.
        httpGet.setHeader("type", "client_credentials");
        return httpGet;
        
    }
    /**
     * Sets the UriTemplate used to retrieve the client secret grant types.
     * 
     * @param template the uri template
     */
    void setGetClientSecretGrantTypeUriTemplate(@Nonnull final UriTemplate template) {
        getClientSecretGrantTypeUriTemplate = template;
    }

    /**
     * Sets the Uri Template used to search the client secret grant types.
     * 
     * @param template the uri template
     */
    void setSearchClientSecretGrantTypeUriTemplate(@Nonnull final UriTemplate template) {
        searchClientSecretGrantTypeUriTemplate = template;
    }

    /**
     * Sets the UriTemplate used to add secret grant types.
     * @param template the uri template
     */
    void setPostClientSecretGrantTypeUriTemplate(@Nonnull final UriTemplate template) {
        postClientSecretGrantTypeUriTemplate = template;
    }

    /**
     * Sets the UriTemplate used to delete secret grant types.
     * @param template the uri template
     */
    void setDeleteClientSecretGrantTypeUriTemplate(@Nonnull final UriTemplate template) {
        deleteClientSecretGrantTypeUriTemplate = template;
    }

    /**
     * Returns a client secret grant type for the given subject id and grant type id.
     *
     * This method queries the local cache first to see if the client secret grant type has been recently loaded. If not, the cache will be populated with the results
     * of the get client secret grant type request.
     * 
     * @param subjectId The Id of the client.
     * @param grantTypeId The id of the grant type to retrieve.
     * @param httpContext The HttpContext of the client.
     * @return a CheckedFuture wrapper for the ClientSecretGrantType.
     */
    @Override
    @Nonnull
    public CheckedFuture<ClientSecretGrantType, ServiceException> get(@Nonnull @NotEmpty final String subjectId, @Nonnull @NotEmpty final String grantTypeId,
            @Nonnull final HttpContext httpContext) {
        // The key holds both ids, so grants of different subjects with the same grant type id are
        // cached apart.
        final String cacheKey = String.format("get-by-id-subjectId:%s-grantTypeId:%s", subjectId, grantTypeId);
        // A cache hit skips the network call entirely, so a grant changed or deleted on the server
        // can still be returned until the cache entry goes away.
        final ClientSecretGrantType cachedResult = getLocalCache().getIfPresent(cacheKey);
        if (cachedResult != null) {
            log.debug("Found active cache for key {}; using it.", cacheKey);
            return Futures.immediateCheckedFuture(cachedResult);
        }
        try {
            // The same template instance is shared by every call, so set() and expand() run
            // together while holding the template's lock.
            String url;
            synchronized (getClientSecretGrantTypeUriTemplate) {
                url = getClientSecretGrantTypeUriTemplate.set("subjectId", subjectId).set("grantTypeId", grantTypeId).expand();
            }
            final CheckedFuture<ClientSecretGrantType, ServiceException> futureResult = execute(new HttpGet(url), CLIENT_SECRET_GRANT_V1_MEDIA_TYPE,
                    httpContext);
            // The callback stores the result under the key only once the request completes, so a
            // failed request leaves nothing in the cache.
            Futures.addCallback(futureResult, new CachingFutureCallback<ClientSecretGrantType>(getLocalCache(), cacheKey));
            return futureResult;
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            // The original expansion error is only logged; the ClientException thrown to the
            // caller does not carry it as a cause.
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }


    /**
     * Searches a client secret grant type for the given search criteria, sort criteria, page and HTTP context.
     * This method queries the local cache first to see if the client secret grant type has been recently loaded. If not, the cache will be populated with the results
     * of the search client secret grant type request.
     * @param subjectId The Id of the client 
     * @param searchCriteria The criteria for searching.
     * @param sortCriteria The criteria for sorting.
     * @param page The results page.
     * @param context The HTTPContext of the client
     * @return a CheckedFuture wrapper for the search result
     */
    @Override
    @Nonnull
    public CheckedFuture<List<ClientSecretGrantType>, ServiceException> search(@Nonnull @NotEmpty final String subjectId,
            @Nonnull final Multimap<String, String> searchCriteria, @Nonnull final SortCriteria sortCriteria, @Nonnull final Page page,
            @Nonnull final HttpContext context) {
        // The subject is part of the key so results of different subjects are cached apart.
        final String cacheKey = "subjectId:" + subjectId + "-" + buildSearchKey(searchCriteria, sortCriteria, page);
        // The list read here relies on this key format being used only for search results, since
        // get stores single grants in the same cache.
        final List<ClientSecretGrantType> cachedResult = getLocalCache().getIfPresent(cacheKey);
        if (cachedResult != null) {
            log.debug("Found active cache for key {}; using it.", cacheKey);
            return Futures.immediateCheckedFuture(cachedResult);
        }
        try {
            String url;
            synchronized (searchClientSecretGrantTypeUriTemplate) {
                url = searchClientSecretGrantTypeUriTemplate.set("subjectId", subjectId).expand();
            }
            // Query parameters from the criteria, sort and page are appended to the expanded
            // collection URL before the request is built.
            final CheckedFuture<List<ClientSecretGrantType>, ServiceException> futureResult = execute(getHttpGet(getEndpointWithQueryParams(searchCriteria, sortCriteria, page, url), context),
                    CLIENT_SECRET_GRANT_V1_MEDIA_TYPE, context);
            // Like get, only completed results are cached, so repeating the same search with the
            // same arguments returns the cached list.
            Futures.addCallback(futureResult, new CachingFutureCallback<List<ClientSecretGrantType>>(getLocalCache(), cacheKey));
            return futureResult;
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    /**
     * Adds the client secret grant type to the client
     * @param subjectId The Id of the client.
     * @param clientSecretGrantType The ClientSecretGrantType that ie to be added
     * @param httpContext The HttpContext.
     * @return a CheckedFuture wrapper for the add result.
     */
    @Override
    @Nonnull
    public CheckedFuture<ClientSecretGrantType, ServiceException> add(@Nonnull @NotEmpty final String subjectId, @Nonnull final ClientSecretGrantType clientSecretGrantType,
            @Nonnull final HttpContext httpContext) {
        try {
            String url;
            synchronized (postClientSecretGrantTypeUriTemplate) {
                url = postClientSecretGrantTypeUriTemplate.set("subjectId", subjectId).expand();
            }
            // Nothing is cached here; once the add is accepted the base client clears its cache, so
            // a later search for this subject shows the added grant.
            return executeWithBody(new HttpPost(url), CLIENT_SECRET_GRANT_V1_MEDIA_TYPE, clientSecretGrantType, httpContext);
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    /**
     * Deletes the ClientSecretGrantType for the given id.
     * @param subjectId The Id of the client.
     * @param grantTypeId The id of the grant type to delete.
     * @param httpContext The HttpContetxt of the client.
     * @return a CHeckedFuture wrapper for the delete result.
     */
    @Override
    @Nonnull
    public CheckedFuture<ClientSecretGrantType, ServiceException> delete(@Nonnull @NotEmpty final String subjectId, @Nonnull @NotEmpty final String grantTypeId,
            @Nonnull final HttpContext httpContext) {
        try {

            String url;
            synchronized (deleteClientSecretGrantTypeUriTemplate) {
                url = deleteClientSecretGrantTypeUriTemplate.set("subjectId", subjectId).set("grantTypeId", grantTypeId).expand();
            }
            // Once the delete is accepted the base client clears its cache, so a later get for the
            // same ids asks the service again.
            return execute(new HttpDelete(url), CLIENT_SECRET_GRANT_V1_MEDIA_TYPE, httpContext);
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }
    /**
     * The inherited single-id operations cannot be used because every endpoint needs a subject id;
     * callers must use the subject-scoped overloads.
     */
    @Override
    public CheckedFuture<ClientSecretGrantType, ServiceException> add(final ClientSecretGrantType resource, final HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckedFuture<ClientSecretGrantType, ServiceException> delete(final String id, final HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckedFuture<ClientSecretGrantType, ServiceException> get(final ClientSecretGrantType resource, final HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckedFuture<ClientSecretGrantType, ServiceException> get(final String id, final HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckedFuture<ClientSecretGrantType, ServiceException> persist(final ClientSecretGrantType resource, final HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckedFuture<List<ClientSecretGrantType>, ServiceException> search(final Multimap<String, String> searchCriteria, final SortCriteria sortCriteria,
            final Page page, final HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    /**
     * This variant also throws, so searches only run through the subject-scoped search.
     */
    public CheckedFuture<List<ClientSecretGrantType>, ServiceException> search(final Multimap<String, String> searchCriteria, final SortCriteria sortCriteria,
            final Page page, final HttpContext httpContext, final MediaType mediaType, final String searchResourcesEndPoint) {
        throw new UnsupportedOperationException();
    }
}
