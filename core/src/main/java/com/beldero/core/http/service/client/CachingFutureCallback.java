package com.beldero.core.http.service.client;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.util.concurrent.FutureCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callback that stores a successful, non-null result in a client's local cache.
 *
 * @param <T> type of the result
 */
public class CachingFutureCallback<T> implements FutureCallback<T> {

    private final Logger log = LoggerFactory.getLogger(CachingFutureCallback.class);

    private final LocalCache cache;

    private final String key;

    /**
     * Constructor.
     *
     * @param localCache the cache to fill
     * @param cacheKey the key to store the result under
     */
    public CachingFutureCallback(@Nonnull LocalCache localCache, @Nonnull String cacheKey) {
        cache = localCache;
        key = cacheKey;
    }

    /** {@inheritDoc} */
    @Override
    public void onSuccess(@Nullable T result) {
        // Null results are skipped: Guava's cache rejects null values, and getIfPresent could not
        // tell a stored null from a miss.
        if (result != null) {
            log.debug("Caching result under key {}", key);
            cache.put(key, result);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onFailure(Throwable t) {
        // Failures are not cached, so the next call asks the service again.
    }
}
