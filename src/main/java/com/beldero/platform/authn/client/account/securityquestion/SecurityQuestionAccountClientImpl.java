/*
 * Sends security question account requests for one person to the service. persist issues a PUT
 * with the account as the body, and get issues a GET; each fills the personId variable of a URI
 * template that the builder injects after construction. get first looks in the base client's local
 * cache under a key derived from personId, and a network read registers a callback on its future
 * with that cache and key. Both shared templates are mutated by set, so each expansion runs under
 * a lock on the template itself. The remaining ResourceClient operations throw
 * UnsupportedOperationException.
 */
package com.beldero.platform.authn.client.account.securityquestion;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.CachingFutureCallback;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.authn.core.account.securityquestion.SecurityQuestionAccount;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.collect.Multimap;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.Futures;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * Implementation of client interface for security question authentication personNetworkAccount resource
 *
 */
public class SecurityQuestionAccountClientImpl extends BaseResourceClient<SecurityQuestionAccount>
        implements SecurityQuestionAccountClient {

    private final Logger log = LoggerFactory.getLogger(SecurityQuestionAccountClientImpl.class);

    /**
     * Parsed once and shared by all instances; it names the media type for account bodies, the
     * same value the builder reports as its resource representation.
     */
    private final static MediaType SECURITY_QUESTION_ACCOUNT_MT =
            MediaType.parse(SupportedMediaType.SECURITY_QUESTION_ACCOUNT_MT.value());
    /**
     * Both template fields are set by the builder's build(); until then they are null, and
     * synchronizing on a null field in persist or get throws NullPointerException.
     */
    private UriTemplate updateSecurityQuestionAccountUriTemplate;
    private UriTemplate getSecurityQuestionAccountUriTemplate;

    void setUpdateSecurityQuestionAccountUriTemplate(@Nonnull final UriTemplate updateSecurityQuestionAccountEndpoint) {
        this.updateSecurityQuestionAccountUriTemplate = updateSecurityQuestionAccountEndpoint;
    }

    void setGetSecurityQuestionAccountUriTemplate(@Nonnull final UriTemplate getSecurityQuestionAccountUriTemplate) {
        this.getSecurityQuestionAccountUriTemplate = getSecurityQuestionAccountUriTemplate;
    }

    @Override
    @Nonnull
    public CheckedFuture<SecurityQuestionAccount, ServiceException> persist(@Nonnull @NotEmpty String personId,
                                                                            @Nonnull SecurityQuestionAccount
                                                                                    securityQuestionAccount,
                                                                            @Nonnull HttpContext httpContext) {

        try {
            String endpointUrl;
            // UriTemplate.set stores the value inside the shared template, so set and expand must
            // run under one lock; otherwise two threads could each expand the other's personId.
            synchronized (updateSecurityQuestionAccountUriTemplate) {
                endpointUrl = updateSecurityQuestionAccountUriTemplate.set("personId", personId).expand();
            }
            HttpPut httpPut = new HttpPut(endpointUrl);
            // Returns the base client's future without waiting; the account goes out as the PUT
            // body under the account media type.
            return executeWithBody(httpPut, SECURITY_QUESTION_ACCOUNT_MT, securityQuestionAccount, httpContext);
        } catch (VariableExpansionException vee) {
            log.error("Error occurred while expanding URL template.", vee);
            // Only the log keeps the original exception; the ClientException thrown to the caller
            // carries just the message, and no future is returned.
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Nonnull
    public CheckedFuture<SecurityQuestionAccount, ServiceException> get(@Nonnull @NotEmpty String personId,
                                                                                    @Nonnull HttpContext httpContext) {

        // The key depends only on personId, e.g. person "p1" gives "get-by-id-p1". An accepted
        // persist through this client clears the cache, so the next get asks the service again.
        String cacheKey = String.format("get-by-id-%s", personId);
        SecurityQuestionAccount cachedResult = getLocalCache().getIfPresent(cacheKey);

        if (cachedResult != null) {
            log.debug("Found active cache for key {}; using it.", cacheKey);
            // A cache hit returns an already completed future and sends no request.
            return Futures.immediateCheckedFuture(cachedResult);
        }
        try {
            String endpointUrl;
            synchronized (getSecurityQuestionAccountUriTemplate) {
                endpointUrl = getSecurityQuestionAccountUriTemplate.set("personId", personId).expand();
            }
            HttpGet httpGet = new HttpGet(endpointUrl);

            CheckedFuture<SecurityQuestionAccount, ServiceException> futureResult =
                    execute(httpGet, SECURITY_QUESTION_ACCOUNT_MT, httpContext);

            // The callback is attached to the same future that is returned, so the caller gets the
            // raw service result while the callback receives the local cache and this key.
            Futures.addCallback(futureResult, new CachingFutureCallback<SecurityQuestionAccount>(getLocalCache(), cacheKey));

            return futureResult;

        } catch (VariableExpansionException vee) {
            log.error("Error occurred while expanding URL template.", vee);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    /**
     * Callers must use persist(personId, account, context); this overload always throws.
     */
    @Override
    @Nonnull
    public CheckedFuture<SecurityQuestionAccount, ServiceException> persist(@Nonnull SecurityQuestionAccount resource,
                                                                    @Nonnull HttpContext httpContext) {
        // Not supported
        throw new UnsupportedOperationException();
    }


    /**
     * Lookup by resource is not offered; use get(personId, context) instead.
     */
    @Override
    @Nonnull
    public CheckedFuture<SecurityQuestionAccount, ServiceException> get(@Nonnull SecurityQuestionAccount resource,
                                                                         @Nonnull HttpContext httpContext) {
        // Not supported
        throw new UnsupportedOperationException();
    }

    @Override
    @Nonnull
    public CheckedFuture<SecurityQuestionAccount, ServiceException> add(@Nonnull SecurityQuestionAccount resource,
                                                                     @Nonnull HttpContext httpContext) {
        // Not supported
        throw new UnsupportedOperationException();
    }

    /**
     * Deletion and both search forms are not offered by this client and always throw
     * UnsupportedOperationException.
     */
    @Nonnull
    public CheckedFuture<SecurityQuestionAccount, ServiceException> delete(@Nonnull @NotEmpty String id,
                                                                        @Nonnull HttpContext httpContext) {
        // Not supported
        throw new UnsupportedOperationException();
    }

    @Override
    @Nonnull
    public CheckedFuture<List<SecurityQuestionAccount>, ServiceException> search(
            @Nonnull Multimap<String, String> searchCriteria, @Nullable SortCriteria sortCriteria,
            @Nonnull Page page, @Nonnull HttpContext httpContext) {
    // Not supported
        throw new UnsupportedOperationException();
    }

    public CheckedFuture<List<SecurityQuestionAccount>, ServiceException> search(
            Multimap<String, String> searchCriteria,
            SortCriteria sortCriteria, @Nonnull Page page,
            HttpContext httpContext, MediaType mediaType,
            String searchResourcesEndPoint) {
        throw new UnsupportedOperationException();
    }

}
