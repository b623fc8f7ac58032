package com.beldero.platform.oauth.core;

import com.beldero.core.http.service.core.Resource;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;

/**
 * Picks a ResourceBuilder for a type; callers must handle a null result.
 */
public interface ResourceBuilderFactory<T extends Resource> {

	
	 /**
     * Get the  resource builder for the given type 
     *
     * @param classType used to filter resource builder
     * @return The {@link ResourceBuilder} best suited for the given type ,else null if cannot find a builder 
     * that supports this type.
     */
    @Nullable
    ResourceBuilder<T> getBuilder(@Nonnull final Class<? extends T> classType);
}
