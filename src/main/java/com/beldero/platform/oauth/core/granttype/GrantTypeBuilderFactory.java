package com.beldero.platform.oauth.core.granttype;

import com.beldero.platform.oauth.core.ResourceBuilderFactory;
import com.beldero.platform.oauth.core.domain.AbstractGrantType;

/**
 *
 * An {@link ResourceBuilderFactory} that generates {@link GrantTypeBuilder}s and parameterized
 * with any GrantType specific data.
 *
 */
public interface GrantTypeBuilderFactory  extends ResourceBuilderFactory<AbstractGrantType>{
}
