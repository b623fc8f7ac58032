/*
 * Sends certificate grant requests over HTTP for one subject at a time. Each operation fills
 * subject and grant identifiers into a URI template set by the builder. It then sends a GET, POST
 * or DELETE through the inherited execute methods and returns the pending CheckedFuture. get and
 * search first look in the inherited local cache under a key built from their arguments and return
 * a completed future on a hit; otherwise they attach a caching callback to the request's future.
 * add and delete neither read nor write the cache, and the inherited operations that take no
 * subject throw UnsupportedOperationException.
 */
package com.beldero.platform.oauth.client.granttype.certificate;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.CachingFutureCallback;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.oauth.client.granttype.clientsecret.ClientSecretGrantTypeClientImpl;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.domain.CertificateGrantType;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.collect.Multimap;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.Futures;

import java.util.List;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Certificate Grant Type Client can be used for getting certificates which can be later used for authentication
 */

public class CertificateGrantTypeClientImpl extends BaseResourceClient<CertificateGrantType> implements CertificateGrantTypeClient {

    /**
     * Passed to every execute call as the media type of the request.
     */
    private static final MediaType CERTIFICATE_GRANT_V1_MEDIA_TYPE = MediaType.parse(SupportedMediaType.CERTIFICATE_GRANT_MT.value());
    private final Logger log = LoggerFactory.getLogger(ClientSecretGrantTypeClientImpl.class);

    /**
     * Set once by the builder through the package-private setters below. Until then they are null,
     * and the matching operation fails with a NullPointerException at its synchronized block.
     */
    private UriTemplate getCertificateGrantTypeUriTemplate;
    private UriTemplate searchCertificateGrantTypeUriTemplate;
    private UriTemplate postCertificateGrantTypeUriTemplate;
    private UriTemplate deleteCertificateGrantTypeUriTemplate;


    /**
     * Used only by search. It copies the Authorization value from the context attribute of that
     * name onto the request, skips it when the attribute is absent, and always adds a type header
     * of certificate. The attribute must hold a String, because it is cast.
     */
    @Nonnull
    private HttpGet getHttpGet(@Nonnull @NotEmpty String endpoint, @Nonnull HttpContext context) {
        HttpGet get = new HttpGet(endpoint);
        String accessToken = (String) context.getAttribute(HttpHeaders.AUTHORIZATION);
        if (accessToken != null) {
            get.setHeader(HttpHeaders.AUTHORIZATION, accessToken);
        }
        get.setHeader("type", "certificate");
        return get;
    }


    void setGetCertificateGrantTypeUriTemplate(@Nonnull UriTemplate uriTemplate) {
        this.getCertificateGrantTypeUriTemplate = uriTemplate;
    }

    void setSearchCertificateGrantTypeUriTemplate(@Nonnull UriTemplate uriTemplate) {
        this.searchCertificateGrantTypeUriTemplate = uriTemplate;
    }
    
    void setPostCertificateGrantTypeUriTemplate(@Nonnull UriTemplate uriTemplate) {
        this.postCertificateGrantTypeUriTemplate = uriTemplate;
    }
    
    void setDeleteCertificateGrantTypeUriTemplate(@Nonnull UriTemplate uriTemplate) {
        this.deleteCertificateGrantTypeUriTemplate = uriTemplate;
    }

    @Nonnull
    @Override
    public CheckedFuture<CertificateGrantType, ServiceException> get(@Nonnull @NotEmpty String subjectId, @Nonnull @NotEmpty String grantTypeId,
                                                                                     @Nonnull HttpContext httpContext) {
        // For subjectId s1 and grantTypeId g7 the key is get-by-id-subjectId:s1-grantTypeId:g7, so
        // each pair of identifiers has its own entry.
        String cacheKey = String.format("get-by-id-subjectId:%s-grantTypeId:%s",
                subjectId, grantTypeId);
        CertificateGrantType cachedEntry = getLocalCache().getIfPresent(cacheKey);
        if (cachedEntry != null) {
            log.debug("Found active cache for key {}; using it.", cacheKey);
            // A cache hit returns an already completed future and sends no request.
            return Futures.immediateCheckedFuture(cachedEntry);
        }
        try {
            String requestEndPoint;
            // UriTemplate.set changes the template object shared by every caller of this client,
            // so setting and expanding must happen under one lock. Otherwise two concurrent calls
            // could expand each other's identifiers.
            synchronized (getCertificateGrantTypeUriTemplate) {
                requestEndPoint = getCertificateGrantTypeUriTemplate
                        .set("subjectId", subjectId)
                        .set("grantTypeId", grantTypeId)
                        .expand();
            }
            // This GET is created directly rather than through getHttpGet, so it carries neither
            // the copied Authorization header nor the type header.
            CheckedFuture<CertificateGrantType, ServiceException> result = execute(new HttpGet(requestEndPoint),
                    CERTIFICATE_GRANT_V1_MEDIA_TYPE, httpContext);
            // The callback is given the cache and this key, and the future goes back to the caller
            // at once without waiting for the response.
            Futures.addCallback(result, new CachingFutureCallback(getLocalCache(), cacheKey));
            return result;
        } catch (VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Nonnull
    @Override
    public CheckedFuture<List<CertificateGrantType>, ServiceException> search(@Nonnull @NotEmpty String subjectId, @Nonnull Multimap<String, String> searchCriteria,
                                                                              @Nonnull SortCriteria sortCriteria, @Nonnull Page page,
                                                                              @Nonnull HttpContext context) {
        // the cache is shared across subjects, so the key must name the subject
        String cacheKey = String.format("search-subjectId:%s-%s", subjectId,
                buildSearchKey(searchCriteria, sortCriteria, page));
        // The cache holds both single grants and lists. The "search-" and "get-by-id-" key
        // prefixes keep the list read here matched to what was stored.
        List<CertificateGrantType> cachedEntry = getLocalCache().getIfPresent(cacheKey);
        if (cachedEntry != null) {
            log.debug("Found active cache for key {}; using it.", cacheKey);
            return Futures.immediateCheckedFuture(cachedEntry);
        }
        try {
            String endpoint;
            // Only subjectId is set here; the criteria, sort and page are added after expansion by
            // the inherited getEndpointWithQueryParams.
            synchronized (searchCertificateGrantTypeUriTemplate) {
                endpoint = searchCertificateGrantTypeUriTemplate
                        .set("subjectId", subjectId)
                        .expand();
            }
            // The context is used twice: getHttpGet reads its Authorization attribute for the
            // header, and execute receives it as the request context.
            CheckedFuture<List<CertificateGrantType>, ServiceException> result = execute(getHttpGet(
                    getEndpointWithQueryParams(searchCriteria, sortCriteria, page, endpoint), context),
                    CERTIFICATE_GRANT_V1_MEDIA_TYPE, context);
            Futures.addCallback(result, new CachingFutureCallback(getLocalCache(), cacheKey));
            return result;
        } catch (VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Nonnull
    @Override
    public CheckedFuture<CertificateGrantType, ServiceException> add(@Nonnull @NotEmpty String subjectId, @Nonnull CertificateGrantType
                                                                                       certificateGrantType, @Nonnull HttpContext httpContext) {
        try {
            String endpoint;
            // This template has the same pattern as the search template but its own lock, so adds
            // and searches do not wait on each other here.
            synchronized (postCertificateGrantTypeUriTemplate) {
                endpoint = postCertificateGrantTypeUriTemplate
                        .set("subjectId", subjectId)
                        .expand();
            }
            // The grant is sent as the POST body in the certificate grant media type, and the
            // future from executeWithBody is returned unchanged.
            return executeWithBody(new HttpPost(endpoint), CERTIFICATE_GRANT_V1_MEDIA_TYPE, certificateGrantType, httpContext);
        } catch (VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Nonnull
    @Override
    public CheckedFuture<CertificateGrantType, ServiceException> delete(@Nonnull @NotEmpty String subjectId,
                                                                        @Nonnull @NotEmpty String grantTypeId,
                                                                        @Nonnull HttpContext httpContext) {
        try {
            String requestEndPoint;
            synchronized (deleteCertificateGrantTypeUriTemplate) {
                // Both variables are set on every call, so no identifier left on the template by
                // an earlier delete is reused.
                requestEndPoint = deleteCertificateGrantTypeUriTemplate.set("subjectId", subjectId)
                        .set("grantTypeId", grantTypeId)
                        .expand();
            }
            return execute(new HttpDelete(requestEndPoint), CERTIFICATE_GRANT_V1_MEDIA_TYPE, httpContext);
        } catch (VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }


    /**
     * Unsupported operation.
     *
     * @throws UnsupportedOperationException if attempted.
     */
    @Override
    public CheckedFuture<CertificateGrantType, ServiceException> add(CertificateGrantType certificateGrantType, HttpContext httpContext) {
        // Every grant template needs a subjectId, so callers must use add(subjectId, grant,
        // context) instead.
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation.
     *
     * @throws UnsupportedOperationException if attempted.
     */
    @Override
    public CheckedFuture<CertificateGrantType, ServiceException> delete(String resourceId, HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation.
     *
     * @throws UnsupportedOperationException if attempted.
     */
    @Override
    public CheckedFuture<CertificateGrantType, ServiceException> get(CertificateGrantType certificateGrantType, HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation.
     *
     * @throws UnsupportedOperationException if attempted.
     */
    @Override
    public CheckedFuture<CertificateGrantType, ServiceException> get(String resourceId, HttpContext httpContext) {
        // Lookups need both a subject and a grant identifier, so callers must use get(subjectId,
        // grantTypeId, context).
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation.
     *
     * @throws UnsupportedOperationException if attempted.
     */
    @Override
    public CheckedFuture<CertificateGrantType, ServiceException> persist(CertificateGrantType certificateGrantType, HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation.
     *
     * @throws UnsupportedOperationException if attempted.
     */
    @Override
    public CheckedFuture<List<CertificateGrantType>, ServiceException> search(Multimap<String, String> searchCriteria,
                                                                              SortCriteria sortCriteria, Page page,
                                                                              HttpContext httpContext) {
        // Searches are scoped to a subject, so callers must use search(subjectId, criteria, sort,
        // page, context).
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported operation.
     *
     * @throws UnsupportedOperationException if attempted.
     */
    public CheckedFuture<List<CertificateGrantType>, ServiceException> search(Multimap<String, String> searchCriteria,
                                                                              SortCriteria sortCriteria, Page page,
                                                                              HttpContext httpContext, MediaType mediaType,
                                                                              String searchResourcesEndPoint) {
        throw new UnsupportedOperationException();
    }

}
