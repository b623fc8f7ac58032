/*
 * Wraps SecurityQuestionClientFactory in an SDK that adds an authorization token interceptor to
 * the HTTP client and offers search and update for security questions. newClient obtains the
 * underlying client through the parent's create and wraps it in ClientImpl, while the overriding
 * create throws so callers go through newClient. search turns an owner id and type into a filter
 * for the delegate, and update saves one question.
 */
package com.beldero.platform.authn.client.sdk;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.platform.authn.client.securityquestion.SecurityQuestionClientFactory;
import com.beldero.platform.authn.client.securityquestion.SecurityQuestionClientImpl;
import com.beldero.platform.authn.core.securityquestion.SecurityQuestion;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

public class SecurityQuestionSDK extends SecurityQuestionClientFactory {

    private AuthConfigurationProvider authConfigProvider;

    public SecurityQuestionSDK(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    @Nonnull
    protected AuthConfigurationProvider getAuthConfigProvider() {
        // The first read with no provider set stores a DefaultAuthConfigurationProvider, and later
        // reads reuse it.
        if (authConfigProvider == null) {
            authConfigProvider = new DefaultAuthConfigurationProvider();
        }
        return authConfigProvider;
    }

    protected HttpClientBuilder populateHttpClientBuilder(@Nonnull HttpClientBuilder builder) {
        // The TokenSupplier holds whichever provider is current at this moment, so a later
        // setAuthConfigProvider does not change suppliers already built.
        Supplier<String> tokenSupplier = new TokenSupplier(getAuthConfigProvider());
        builder.addAuthorizationTokenInterceptor(tokenSupplier);
        return builder;
    }

    public SecurityQuestionSDK setAuthConfigProvider(@Nonnull AuthConfigurationProvider provider) {
        // Returns this for chaining, and affects only token suppliers built after the call.
        authConfigProvider = provider;
        return this;
    }

    @Override
    public SecurityQuestionClientImpl create() {
        throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
    }

    // -- Interface ------------------------------------------------------------------------------

    @Nonnull
    public SecurityQuestionClient newClient() {
        // Calling super.create() bypasses the throwing override above, and each call gives a new
        // delegate wrapped in a new ClientImpl.
        final SecurityQuestionClientImpl delegate = super.create();
        return new ClientImpl(delegate);
    }

    public interface SecurityQuestionClient {

        @Nonnull
        CheckedFuture<List<SecurityQuestion>, ServiceException> search(String ownerId, String ownerType,
                                                                       @Nonnull Page page);

        @Nonnull
        CheckedFuture<SecurityQuestion, ServiceException> update(@Nonnull SecurityQuestion question);
    }

    // -- Implementation -------------------------------------------------------------------------

    private static final class ClientImpl implements SecurityQuestionClient {

        private final SecurityQuestionClientImpl delegate;

        private ClientImpl(@Nonnull SecurityQuestionClientImpl newDelegate) {
            this.delegate = newDelegate;
        }

        @Nonnull
        @Override
        public CheckedFuture<List<SecurityQuestion>, ServiceException> search(String ownerId, String ownerType,
                                                                              @Nonnull Page page) {
            // The filter holds one value under each of the keys owner.id and owner.type. For
            // example, ownerId "p1" with ownerType "PERSON" yields owner.id=p1 and
            // owner.type=PERSON. ArrayListMultimap accepts null values, so a null argument is
            // still added as an entry.
            Multimap<String, String> filter = ArrayListMultimap.create();
            filter.put("owner.id", ownerId);
            filter.put("owner.type", ownerType);
            // SortCriteria.NONE requests no ordering, page is passed through unchanged, and each
            // call uses a new BasicHttpContext.
            return delegate.search(filter, SortCriteria.NONE, page, new BasicHttpContext());
        }

        @Nonnull
        @Override
        public CheckedFuture<SecurityQuestion, ServiceException> update(@Nonnull SecurityQuestion question) {
            // Saving goes through the delegate's persist, which SecurityQuestionClientImpl does
            // not override.
            return delegate.persist(question, new BasicHttpContext());
        }
    }
}
