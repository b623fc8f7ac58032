package com.beldero.platform.oauth.core;

import com.beldero.core.http.service.core.Resource;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;

import java.util.Map;

/**
 * Maps a raw resource map to the concrete class to build; null means no class matches.
 */
public interface ResourceResolver<T extends Resource> {
	

    /**
     * Gets the Resource type based on the resource map
     *
     * @param resourceMap to be analysed
     * @return - the class implementation that is based on the resourceMap
     */
    @Nullable
    Class<? extends T> resolve(@Nonnull final Map<String, Object> resourceMap);

}
