package com.beldero.platform.oauth.core.util;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

import java.util.UUID;

public final class UuidGenerator {
    private UuidGenerator() {
    }

    /**
     * Generates a UUID that should be suitable to most use
     *
     * @return UUID for use
     */
    @Nonnull
    @NotEmpty
    public static final String getUuid() {
        // Random (version 4) UUID in the standard 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }
}
