package com.beldero.platform.oauth.client.token.sdk;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;

/**
 * Indicates that credentials are held in memory and can be swapped while the SDK
 * is running.
 */
public interface SwappableCredentialSupport {
    
    /**
     * Swap in a new set of credentials.
     * 
     * @param newClientId client id
     * @param newClientSecret client secret
     * @param newApplicationId application id
     */
    public void swapCredentials(@Nonnull @NotEmpty String newClientId,
            @Nonnull @NotEmpty String newClientSecret,
            @Nullable String newApplicationId);
}
