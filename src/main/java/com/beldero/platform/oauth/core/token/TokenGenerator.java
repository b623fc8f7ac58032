package com.beldero.platform.oauth.core.token;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.domain.AbstractGrantType;
import com.beldero.platform.oauth.core.domain.Subject;

/**
 * Creates a token for a subject under a given grant. A null result is allowed by the declaration.
 */
public interface TokenGenerator {
    @Nullable
    Token generateToken(@Nonnull Subject subject,@Nonnull AbstractGrantType grantType);
}
