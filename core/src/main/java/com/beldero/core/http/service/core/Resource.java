package com.beldero.core.http.service.core;

import com.beldero.core.support.constraint.Nullable;

import java.io.Serializable;

/** A resource of a Beldero service: id, version, creator, creation instant and creator application id. */
public interface Resource extends Serializable {

    @Nullable
    String getId();

    @Nullable
    Long getVersion();

    @Nullable
    String getCreator();

    /**
     * Primitive, so unlike the nullable fields it is never absent.
     */
    long getCreationInstant();

    @Nullable
    String getCreatorApplicationId();
}
