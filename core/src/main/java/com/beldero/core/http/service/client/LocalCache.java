package com.beldero.core.http.service.client;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

/**
 * Per-client cache of results: at most 1,000 entries, each expiring 60 seconds after it was written.
 * One client may keep values of different types in it, such as a resource and a list of resources.
 */
public final class LocalCache {

    private final Cache<String, Object> cache =
            CacheBuilder.newBuilder().maximumSize(1000).expireAfterWrite(60, TimeUnit.SECONDS).build();

    /** Constructor. */
    LocalCache() {
    }

    /**
     * Returns the value cached under the key, typed as the caller expects it.
     *
     * @param key the cache key
     * @param <V> the type of the value
     * @return the value, or null when absent or expired
     */
    @SuppressWarnings("unchecked")
    @Nullable public <V> V getIfPresent(@Nonnull Object key) {
        return (V) cache.getIfPresent(key);
    }

    /**
     * Caches a value.
     *
     * @param key the cache key
     * @param value the value
     */
    public void put(@Nonnull String key, @Nonnull Object value) {
        cache.put(key, value);
    }

    /** Drops every cached value. */
    public void invalidateAll() {
        cache.invalidateAll();
    }
}
