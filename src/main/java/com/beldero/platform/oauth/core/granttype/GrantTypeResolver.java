package com.beldero.platform.oauth.core.granttype;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.ResourceResolver;
import com.beldero.platform.oauth.core.domain.AbstractGrantType;

import java.util.Map;

/**
 *
 * A {@link ResourceResolver} that resolves GrantType
 *
 */
public interface GrantTypeResolver extends ResourceResolver<AbstractGrantType> {

    /**
     * Resolve a {@link AbstractGrantType} class type base on the given userInfo
     *
     * @param userInfo user data. Guaranteed to be not null
     * @return {@link Class} subtype of {@link AbstractGrantType}
     */
    @Override
    @Nullable
    Class<? extends AbstractGrantType> resolve(@Nonnull Map<String, Object> userInfo);
}
