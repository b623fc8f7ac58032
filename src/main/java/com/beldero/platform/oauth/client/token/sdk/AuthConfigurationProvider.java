package com.beldero.platform.oauth.client.token.sdk;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;

import java.net.URL;

/**
 * Provides configuration for authentication to the token service.
 */
public interface AuthConfigurationProvider {
    
    /**
     * Get the configured application id for this credential set.  May return
     * {@code null} if an application id is not used with these credentials.
     * 
     * @return application id.
     */
    @Nullable
    String getApplicationId();

    /**
     * Get the client id for basic auth.
     * 
     * @return client id
     */
    @Nonnull @NotEmpty
    String getClientId();

    /**
     * Get the client secret for basic auth.
     * 
     * @return client secret
     */
    @Nonnull @NotEmpty
    String getClientSecret();
    
    /**
     * Get the base URL of the configured auth service.
     * 
     * @return base url
     */
    @Nonnull @NotEmpty
    URL getAuthServiceBaseUrl();

    
}
