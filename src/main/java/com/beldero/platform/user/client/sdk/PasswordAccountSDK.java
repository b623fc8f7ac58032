package com.beldero.platform.user.client.sdk;

import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.beldero.platform.user.client.person.account.password.PasswordAccountClientFactory;
import com.beldero.platform.user.client.person.account.password.PasswordAccountClientImpl;
import com.beldero.platform.user.core.person.account.password.PasswordAccount;
import com.google.common.base.Supplier;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.BasicHttpContext;

/**
 * SDK for the Password Account Service Client.
 * 
 */
public class PasswordAccountSDK extends PasswordAccountClientFactory {

    /**
     * Left null until first read, so a provider set through setAuthConfigProvider before any
     * client is built replaces the default without a default ever being created.
     */
    private AuthConfigurationProvider authConfigProvider;

    /**
     * Constructor.
     * 
     * @param serviceUrl the base url for the Service.
     */
    public PasswordAccountSDK(@Nonnull @NotEmpty final String serviceUrl) {
        // The URL is handed to the parent factory unchanged; this class keeps no copy of it.
        super(serviceUrl);
    }

    /**
     * Gets the {@link AuthConfigurationProvider}.
     * 
     * @return the AuthConfigProvider to use for Authentication
     */
    @Nonnull
    protected AuthConfigurationProvider getAuthConfigProvider() {
        // Lazy creation is not synchronized, so two threads reaching this first could each build a
        // default provider; only the last assignment survives.
        if (authConfigProvider == null) {
            authConfigProvider = new DefaultAuthConfigurationProvider();
        }
        return authConfigProvider;
    }

    /**
     * Adds an authorization token interceptor to the given builder.
     * 
     * @param builder the builder to populate
     * @return the populated builder
     */
    protected HttpClientBuilder populateHttpClientBuilder(
            @Nonnull final HttpClientBuilder builder) {
        // The token supplier captures whichever provider is current at build time, so setting a
        // provider afterwards does not affect builders already populated.
        final Supplier<String> tokenSupplier = new TokenSupplier(getAuthConfigProvider());
        // Every request from a client built with this builder carries an authorization token
        // pulled from the supplier.
        builder.addAuthorizationTokenInterceptor(tokenSupplier);
        return builder;
    }

    /**
     * Sets the authentication configuration provider.
     * 
     * @param provider the provider
     * @return this factory instance
     */
    public PasswordAccountSDK setAuthConfigProvider(
            @Nonnull final AuthConfigurationProvider provider) {
        // Returns this so calls can be chained, as in new
        // PasswordAccountSDK(url).setAuthConfigProvider(p).newClient().
        this.authConfigProvider = provider;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public PasswordAccountClientImpl create() {
        // Blocked so callers cannot get the raw implementation; newClient reaches the parent's
        // create through super, which this override does not intercept.
        throw new UnsupportedOperationException(
                "Please use #newClient to create new client instances.");
    }

    /**
     * Returns a new client instance to interact with the service.
     * 
     * @return a new client instance to interact with the service.
     */
    @Nonnull
    public PasswordAccountClient newClient() {
        // Each call builds a fresh delegate and wrapper, so clients do not share state.
        return new ClientImpl(super.create());
    }

    /**
     * Interface defining operations that may be performed with the Password Account Service
     * Client.
     * 
     */
    public static interface PasswordAccountClient {

        /**
         * Retrieves an PasswordAccount based on the Id of the Account's Person.
         * 
         * @param personId the Id of the Account's Person
         * @return The PasswordAccount
         */
        @Nonnull
        CheckedFuture<PasswordAccount, ServiceException> getPasswordAccount(
                @Nonnull @NotEmpty final String personId);

        /**
         * Updates an existing Password based on the Id of the Account's Person.
         * 
         * @param personId the Id of the Account's Person
         * @param account the PasswordAccount to update
         * @return The Updated PasswordAccount
         */
        @Nonnull
        CheckedFuture<PasswordAccount, ServiceException> updatePasswordAccount(
                @Nonnull @NotEmpty final String personId, @Nonnull PasswordAccount account);

    }

    /** Client implementation that delegates to the service client. */
    private static final class ClientImpl implements PasswordAccountClient {

        /** instance of the delegated impl. */
        private final PasswordAccountClientImpl delegate;

        /**
         * Constructor.
         * 
         * @param newDelegate the delegate instance
         */
        private ClientImpl(@Nonnull final PasswordAccountClientImpl newDelegate) {
            // The delegate is never replaced, so a wrapper stays bound to the implementation it
            // was built with.
            this.delegate = newDelegate;
        }

        @Override
        @Nonnull
        public CheckedFuture<PasswordAccount, ServiceException> getPasswordAccount(
                @Nonnull @NotEmpty final String personId) {
            // A new empty HTTP context per call keeps state from one request out of the next.
            return delegate.get(personId, new BasicHttpContext());
        }

        @Override
        @Nonnull
        public CheckedFuture<PasswordAccount, ServiceException> updatePasswordAccount(
                @Nonnull @NotEmpty String personId, @Nonnull PasswordAccount account) {
            // Update maps to persist, keyed by the person id and not by any id inside the account.
            return delegate.persist(personId, account, new BasicHttpContext());
        }

    }

}
