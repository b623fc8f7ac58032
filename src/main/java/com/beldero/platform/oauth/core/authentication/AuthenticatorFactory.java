package com.beldero.platform.oauth.core.authentication;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.domain.AbstractGrantType;

/**
 * The raw Authenticator return type leaves the request type unchecked for callers.
 */
public interface AuthenticatorFactory {
	
	/**
     * This method return the {@link Authenticator} based on the input resource type.
     *  
     * @param resource ,resource to match the type of {@link Authenticator} to return .
     * @return {@link Authenticator} ,the authenticator ,if one exists else null
     */
	@Nullable
    Authenticator getAuthenticator(@Nonnull AbstractGrantType resource);

}
