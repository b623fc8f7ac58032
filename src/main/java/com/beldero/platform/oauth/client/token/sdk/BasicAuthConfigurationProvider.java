package com.beldero.platform.oauth.client.token.sdk;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;

import java.net.URL;

/**
 * Basic implementation of an auth configuration provider.
 */
public final class BasicAuthConfigurationProvider implements AuthConfigurationProvider {

    /** Auth client id. */
    private final String clientId;
    
    /** Auth client secret. */
    private final String clientSecret;
    
    /** Auth token application id. */
    private final String applicationId;
    
    /** URL of the auth service. */
    private final URL authServiceBaseUrl;
    
    /**
     * Constructor.
     * 
     * @param newClientId client id
     * @param newClientSecret client secret
     * @param newApplicationId application id
     * @param newAuthServiceBaseUrl base url
     */
    public BasicAuthConfigurationProvider(@Nonnull @NotEmpty final String newClientId,
            @Nonnull @NotEmpty final String newClientSecret,
            @Nullable final String newApplicationId,
            @Nonnull final URL newAuthServiceBaseUrl) {
        
        // Values are stored as given; nothing checks the empty or null rules the annotations
        // state.
        clientId = newClientId;
        clientSecret = newClientSecret;
        applicationId = newApplicationId;
        authServiceBaseUrl = newAuthServiceBaseUrl;
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull @NotEmpty public String getClientId() {
        return clientId;
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull @NotEmpty public String getClientSecret() {
        return clientSecret;
    }    
    
    /** {@inheritDoc} */
    @Override
    public String getApplicationId() {
        // May be null; callers check for a blank value before sending it.
        return applicationId;
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull public URL getAuthServiceBaseUrl() {
        return authServiceBaseUrl;
    }

}
