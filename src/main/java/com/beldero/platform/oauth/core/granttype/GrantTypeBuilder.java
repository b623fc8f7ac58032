package com.beldero.platform.oauth.core.granttype;

import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.ResourceBuilder;
import com.beldero.platform.oauth.core.authentication.Authenticator;
import com.beldero.platform.oauth.core.domain.AbstractGrantType;

/**
 *
 * An {@link ResourceBuilder} that builds GrantType specific objects
 *
 */
public interface GrantTypeBuilder extends ResourceBuilder<AbstractGrantType>{

    /**
     * @return the associated {@link Authenticator}. Can be null
     */
    @Nullable
    Authenticator getAuthenticator();
}
