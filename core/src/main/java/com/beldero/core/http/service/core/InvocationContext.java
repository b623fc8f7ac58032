/*
 * Holds the realm id and requestor id as per-thread values that any code can read or set
 * statically. Because both are InheritableThreadLocal, a new thread copies its creator's values
 * when it is constructed, and later sets in either thread are not seen by the other.
 */
package com.beldero.core.http.service.core;

import com.beldero.core.support.constraint.Nullable;

/** The realm id and requestor id of the current invocation; threads started from it inherit them. */
public final class InvocationContext {

    private static final InheritableThreadLocal<String> REALM_ID = new InheritableThreadLocal<>();
    private static final InheritableThreadLocal<String> REQUESTOR_ID = new InheritableThreadLocal<>();

    private InvocationContext() {
    }

    @Nullable
    public static String getRealmId() {
        return REALM_ID.get();
    }

    public static void setRealmId(@Nullable String realmId) {
        REALM_ID.set(realmId);
    }

    @Nullable
    public static String getRequestorId() {
        return REQUESTOR_ID.get();
    }

    public static void setRequestorId(@Nullable String requestorId) {
        REQUESTOR_ID.set(requestorId);
    }
}
