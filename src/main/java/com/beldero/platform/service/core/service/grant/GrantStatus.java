package com.beldero.platform.service.core.service.grant;

/** The possible states of a service grant. */
public enum GrantStatus {
    /** The grant is active and can be used. */
    ACTIVE,
    /** The grant is currently suspended and cannot be used. */
    SUSPENDED,
    /** The grant is unactivated and cannot be used until it is activated. */
    UNACTIVATED,
    /** The grant has been invalidated. */
    INVALID
}
