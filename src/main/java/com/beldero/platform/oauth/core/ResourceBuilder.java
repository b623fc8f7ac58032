package com.beldero.platform.oauth.core;

import com.beldero.core.http.service.core.Resource;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;

import java.util.Map;

/**
 * Builds a typed resource from a raw map; callers pick a builder through isApplicable or
 * ResourceBuilderFactory.
 */
public interface ResourceBuilder<T extends Resource> {

    /**
     * Tells whether this builder can produce the given resource type.
     */
    boolean isApplicable(@Nonnull Class<? extends T> type);

    /**
     * Get the Type of the Resource that is supported by the builder
     *
     * @return - Resource's supported type
     */
    @Nonnull
    Class<? extends T> getSupportedClassType();

    /**
     * Builds the resource based on the resource map
     *
     * @param resourceMap to be built
     * @return - a built resource
     */
    @Nullable
    T build(@Nonnull Map<String, Object> resourceMap);

	

}
