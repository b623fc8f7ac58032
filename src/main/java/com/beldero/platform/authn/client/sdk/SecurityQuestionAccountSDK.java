/*
 * Wraps the security question account client factory in a small SDK that attaches an authorization
 * token to requests and offers get and update keyed by person id. newClient builds the underlying
 * client through the parent's create and wraps it in ClientImpl. The overriding create throws to
 * steer callers to newClient. The token comes from a TokenSupplier built on an
 * AuthConfigurationProvider that the caller sets or that is lazily defaulted.
 */
package com.beldero.platform.authn.client.sdk;

import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.platform.authn.client.account.securityquestion.SecurityQuestionAccountClientFactory;
import com.beldero.platform.authn.client.account.securityquestion.SecurityQuestionAccountClientImpl;
import com.beldero.platform.authn.core.account.securityquestion.SecurityQuestionAccount;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.google.common.base.Supplier;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.BasicHttpContext;

public class SecurityQuestionAccountSDK extends SecurityQuestionAccountClientFactory {

    private AuthConfigurationProvider authConfigProvider;

    public SecurityQuestionAccountSDK(final @Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    @Nonnull
    protected AuthConfigurationProvider getAuthConfigProvider() {
        // Lazy default: the first read with no provider set stores a
        // DefaultAuthConfigurationProvider, and later reads return that same instance.
        if (authConfigProvider == null) {
            authConfigProvider = new DefaultAuthConfigurationProvider();
        }
        return authConfigProvider;
    }

    protected HttpClientBuilder populateHttpClientBuilder(@Nonnull HttpClientBuilder builder) {
        // The provider is captured when the TokenSupplier is built, so a provider set after this
        // runs does not reach suppliers already added to a builder.
        Supplier<String> tokenSupplier = new TokenSupplier(getAuthConfigProvider());
        builder.addAuthorizationTokenInterceptor(tokenSupplier);
        return builder;
    }

    public SecurityQuestionAccountSDK setAuthConfigProvider(@Nonnull AuthConfigurationProvider provider) {
        authConfigProvider = provider;
        return this;
    }

    @Override
    public SecurityQuestionAccountClientImpl create() {
        throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
    }

    // -- Interface ------------------------------------------------------------------------------

    @Nonnull
    public SecurityQuestionAccountClient newClient() {
        // super.create() skips this class's throwing override and reaches the factory's own
        // creation path, and each call yields a new delegate and wrapper.
        final SecurityQuestionAccountClientImpl delegate = super.create();
        return new ClientImpl(delegate);
    }

    public interface SecurityQuestionAccountClient {

        @Nonnull
        CheckedFuture<SecurityQuestionAccount, ServiceException> get(@Nonnull @NotEmpty String personId);

        @Nonnull
        CheckedFuture<SecurityQuestionAccount, ServiceException> update(@Nonnull @NotEmpty String personId,
                                                                        @Nonnull SecurityQuestionAccount account);
    }

    // -- Implementation -------------------------------------------------------------------------

    private static final class ClientImpl implements SecurityQuestionAccountClient {

        private final SecurityQuestionAccountClientImpl delegate;

        private ClientImpl(@Nonnull SecurityQuestionAccountClientImpl newDelegate) {
            this.delegate = newDelegate;
        }

        @Nonnull
        @Override
        public CheckedFuture<SecurityQuestionAccount, ServiceException> get(@Nonnull @NotEmpty String personId) {
            // A fresh BasicHttpContext per call means no context state is shared between requests.
            return delegate.get(personId, new BasicHttpContext());
        }

        @Nonnull
        @Override
        public CheckedFuture<SecurityQuestionAccount, ServiceException> update(@Nonnull @NotEmpty String personId,
                                                                               @Nonnull SecurityQuestionAccount account) {
            // update maps to the delegate's persist, passing the person id along with the account.
            return delegate.persist(personId, account, new BasicHttpContext());
        }

    }
}
