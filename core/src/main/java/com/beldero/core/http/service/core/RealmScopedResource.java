package com.beldero.core.http.service.core;

import com.beldero.core.support.constraint.Nullable;

/** A resource that belongs to a realm. */
public interface RealmScopedResource extends Resource {

    /**
     * May be null, so callers must handle a resource with no realm.
     */
    @Nullable
    String getRealm();
}
