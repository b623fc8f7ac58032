package com.beldero.platform.oauth.client.token.sdk;

import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.oauth.client.token.TokenClientBuilder;
import com.beldero.platform.oauth.client.token.TokenClientFactory;
import com.beldero.platform.oauth.client.token.TokenClientImpl;
import com.beldero.platform.oauth.core.token.Token;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.BasicHttpContext;

/**
 * SDK that uses an auth configuration provider to simplify the auth token
 * generation process.
 * 
 * <p>
 * Clients are created through {@link #newClient()}; {@link #create()} is not
 * supported.
 * </p>
 */
public class TokenSDK extends TokenClientFactory {
    
    /** The provided auth config provider. */
    private AuthConfigurationProvider authConfigProvider;
    
    /**
     * Public constructor.
     * 
     * @param serviceUrl token service url
     */
    public TokenSDK(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }
    
    /**
     * Get the authentication config provider, loading the default one if none was set.
     * 
     * @return the auth config provider
     */
    @Nonnull protected AuthConfigurationProvider getAuthConfigProvider() {
        // The default provider is created on first use only, so a provider set earlier avoids
        // reading client.conf at all.
        if (authConfigProvider == null) {
            // lazy load
            authConfigProvider = new DefaultAuthConfigurationProvider();
        }
        return authConfigProvider;
    }    

    /** {@inheritDoc} */
    @Override protected TokenClientImpl buildResourceClient(TokenClientBuilder builder) {
        TokenClientImpl impl = super.buildResourceClient(builder);
        
        // Set the application id if it's available
        String appId = getAuthConfigProvider().getApplicationId();
        // The application id is applied to every client this factory builds; a blank id leaves the
        // header off.
        if (StringSupport.trimOrNull(appId) != null) {
            impl.setApplicationId(appId);            
        }        
        
        return impl;
    }

    /** {@inheritDoc} */
    @Override public TokenClientImpl create() {
        // Direct creation is blocked so callers get the wrapped client, which exposes only token
        // fetching.
        throw new UnsupportedOperationException(
                "Please use #newClient to create new client instances.");
    }
    
    /**
     * Creates a new client for getting new tokens.
     * 
     * @return a client for the token service
     */
    @Nonnull public TokenClient newClient() {
        // super.create() bypasses the override above while still running this class's
        // buildResourceClient.
        return new TokenSDK.ClientImpl(super.create());
    }

    /**
     * Set the auth config provider for this token client.
     * 
     * @param provider the provider to set
     * 
     * @return This {@link TokenSDK} object
     */
    public TokenSDK setAuthConfigProvider(@Nonnull final AuthConfigurationProvider provider) {
        // Set before newClient, otherwise the default provider is loaded on first build.
        authConfigProvider = provider;
        return this;
    }

    /**
     * Exposed interface for the purposes of this SDK.
     */
    public interface TokenClient {
        
        /**
         * Fetch a Token for the given client_id and client_secret.
         * 
         * @param clientId
         *            Client Id
         * @param clientSecret
         *            Client Secret
         * 
         * @return CheckedFuture for the request
         */
        @Nonnull public CheckedFuture<Token, ServiceException>
        getToken(@Nonnull @NotEmpty String clientId, @Nonnull @NotEmpty String clientSecret);
    }

    /**
     * Wrapped {@link TokenClient} for the purposes of this SDK.
     */
    private static final class ClientImpl implements TokenClient {
        
        /** Actual token client. */
        private final TokenClientImpl delegate;
        
        /**
         * Constructor.
         * 
         * @param newDelegate delegate
         */
        private ClientImpl(@Nonnull TokenClientImpl newDelegate) {
            delegate = newDelegate;
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull public CheckedFuture<Token, ServiceException> getToken(
                @Nonnull @NotEmpty String clientId,
                @Nonnull @NotEmpty String clientSecret) {
            // A fresh HTTP context is used per request, so no state carries across calls.
            return delegate.postAccessToken(clientId, clientSecret, new BasicHttpContext());
        }
    }
    
}
