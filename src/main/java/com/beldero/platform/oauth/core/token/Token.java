/*
 * Read-only view of an issued token: times as longs, plus a nullable encoded value, type, cuid and
 * application id, all implemented by LegacyToken.
 */
package com.beldero.platform.oauth.core.token;

import com.beldero.core.http.service.core.Resource;
import com.beldero.core.support.constraint.Nullable;

/**
 * Properties from this type match those in LegacyToken.java.
 */
public interface Token extends Resource {
    long getIssueTime();

    long getExpirationTime();

    long getLifeTime();

    @Nullable
    String getCuid();

    @Nullable
    String getEncodedToken();

    @Nullable
    String toString();

    @Nullable
    String getType();

    @Nullable
    String getApplicationId();
}
