package com.beldero.platform.oauth.client.token.sdk;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.client.ClientInitializationContext;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.oauth.core.token.Token;
import com.google.common.base.Supplier;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplier of access tokens.
 * 
 * <p>
 * Fetches a token from the auth service using the credentials of the configured
 * {@link AuthConfigurationProvider} and refreshes it on a background timer ahead
 * of its expiration.
 * </p>
 */
public class TokenSupplier implements SwappableCredentialSupport, Supplier<String> {
    
    /** Number of ms under which an advance refresh will be made (1 minute). */
    private static final long EXPIRATION_ADVANCE_REFRESH_MILLIS = 1000L*60L;
    
    /** Default refresh delay. */
    private static final long DEFAULT_REFRESH_DELAY = EXPIRATION_ADVANCE_REFRESH_MILLIS*15L;
    
    /** Name of the timer thread. */
    private static final String TIMER_NAME = "Access Token Refresher";
    
    /** Class logger. */
    private final Logger log = LoggerFactory.getLogger(TokenSupplier.class);
    
    /** A client to interact with the token service. */
    private final TokenSDK.TokenClient tokenClient;

    /** Allow for TimerTasks to be scheduled/cancelled. */
    private final Timer timer;
    
    /** Base URL of the auth service. */
    private final URL authServiceBaseUrl;
    
    /** Provider of authentication information. */
    private AuthConfigurationProvider authConfigurationProvider;
    
    /** Access token of lastly fetched token. */
    private Token token;
    
    /**
     * Constructor.
     * 
     * @param provider auth config provider
     */
    public TokenSupplier(@Nonnull final AuthConfigurationProvider provider) {
        final BaseResourceClientFactory clientFactory;
        
        this.authConfigurationProvider = provider;
        
        // Initialize timer.
        timer = new Timer(TIMER_NAME, true);
        
        // The URL is turned into a string and parsed back below, so the stored URL is a separate
        // instance.
        final String authUrl = provider.getAuthServiceBaseUrl().toString();
        
        // if there is an underlying client factory that is the basis for this supplier,
        // copy relevant configuration elements
        clientFactory = ClientInitializationContext.getClientFactory();
        TokenSDK tokenSdk = new TokenSDK(authUrl);
        tokenSdk.setAuthConfigProvider(provider);
        // Only present when a parent client factory is being initialized; otherwise the SDK
        // defaults are kept.
        if (clientFactory != null) {
            copyConfig(tokenSdk, clientFactory);
        }
        tokenClient = tokenSdk.newClient();

        try {
            authServiceBaseUrl = new URL(authUrl);
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Bad auth service URL", e);
        }
        
        
        // Do a priming fetch
        refreshToken();
    }
    
    /**
     * Copies necessary configuration from the parent factory.
     * 
     * @param target the target factory
     * @param source the source factory
     */
    private void copyConfig(@Nonnull final BaseResourceClientFactory target,
            @Nonnull final BaseResourceClientFactory source) {
        // Only values the source set are copied, so unset values never overwrite the target's
        // defaults.
        if (source.getHttpProxySpec() != null) {
            target.setHttpProxySpec(source.getHttpProxySpec());
        }
        if (source.getSourceAddress() != null) {
            target.setSourceAddress(source.getSourceAddress());
        }
        if (source.getContentCompressionEnabled() != null) {
            target.setContentCompressionEnabled(source.getContentCompressionEnabled());
        }
        if (source.getConnectionTimeout() != null) {
            target.setConnectionTimeout(source.getConnectionTimeout());
        }
        if (source.getSocketTimeout() != null) {
            target.setSocketTimeout(source.getSocketTimeout());
        }
        if (source.getContentCharSet() != null) {
            target.setContentCharSet(source.getContentCharSet());
        }
    }

    /**
     * Fetch and cache the next token, then initialize the refresh.
     */
    private void refreshToken() {
        String clientId = authConfigurationProvider.getClientId();
        String clientSecret = authConfigurationProvider.getClientSecret();
        
        log.debug("Fetching new token for client id {}", clientId);
        // This blocks until the token arrives; a failure is thrown to the caller.
        token = tokenClient
                .getToken(clientId, clientSecret)
                .checkedGet();
        scheduleNextRefresh();
    }
    
    /**
     * Schedule the next token refresh.
     */
    private void scheduleNextRefresh() {
        // For example, a token expiring in 30 minutes gives a delay of 29 minutes.
        long refreshDelay = token.getExpirationTime() - System.currentTimeMillis() - 
                EXPIRATION_ADVANCE_REFRESH_MILLIS;
        // Tokens with under two minutes left, already expired ones, or overflowing values fall
        // back to 15 minutes.
        if (refreshDelay < EXPIRATION_ADVANCE_REFRESH_MILLIS) {
            log.warn("Invalid refresh delay: {}.  Using default: {}", refreshDelay, 
                    DEFAULT_REFRESH_DELAY);
            refreshDelay = DEFAULT_REFRESH_DELAY;
        }
        // Each refresh schedules only the next one, so one task is pending at a time.
        timer.schedule(new TokenRefresher(), refreshDelay);
    }

    /**
     * Returns the encoded form of the most recently fetched access token.
     * 
     * <p>{@inheritDoc}</p>
     */
    @Override
    public String get() {
        // Returns the cached token without checking whether it has expired.
        return token.getEncodedToken();
    }

    /** {@inheritDoc} */
    @Override
    public void swapCredentials(@Nonnull @NotEmpty String newClientId,
            @Nonnull @NotEmpty String newClientSecret, 
            String newApplicationId) {
        // The lock is on the old provider object, which is replaced inside the block.
        synchronized (authConfigurationProvider) {
            // The new credentials take effect at the next scheduled refresh; the current token is
            // kept until then.
            this.authConfigurationProvider = new BasicAuthConfigurationProvider(newClientId,
                    newClientSecret, newApplicationId, authServiceBaseUrl);
        }
    }

    /**
     * Token refresh task to keep the supplier up to date with valid tokens.
     */
    private final class TokenRefresher extends TimerTask {
        /**
         * Refreshes the token - only called when a new token is due.
         * 
         * <p>{@inheritDoc}</p>
         */
        @Override public void run() {
            try {
                refreshToken();
            } catch (RuntimeException e) {
                log.warn("Token refresh failed, retrying", e);
                timer.schedule(new TokenRefresher(), EXPIRATION_ADVANCE_REFRESH_MILLIS);
            }
        }
    }
}
