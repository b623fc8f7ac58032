package com.beldero.platform.authn.core.policy.io.jsonp;

/**
 * JSON property names used by the authentication policy codecs.
 */
public final class AuthenticationPolicyConstants {

    /** JSON property name for storing the rule type as property. */
    static final String RULE_TYPE_PROP = "type";

    /**
     * JSON property name for storing an authentication policy description as property.
     */
    static final String DESC_PROP = "desc";

    /** JSON property name for storing an authentication policy status as property. */
    static final String STATUS_PROP = "status";

    /** JSON property name for storing the name of an authentication policy as property. */
    static final String NAME_PROP = "name";

    /** JSON property name for storing rules that comprise an authentication policy. */
    static final String RULES_PROP = "rules";

    /**
     * JSON property name for storing the number of failed attempts as property in {@link PasswordLockoutRule}s.
     */
    static final String FAILURE_PROP = "failures";

    /**
     * JSON property name for storing the failure window in {@link PasswordLockoutRule}s.
     */
    static final String FAILURE_WINDOW_PROP = "failureWindow";

    /**
     * JSON property name for storing the lockout window in {@link PasswordLockoutRule}s.
     */
    static final String LOCKOUT_WINDOW_PROP = "lockoutWindow";

    /**
     * Constant holder only; the package-private fields are shared by the readers and writers in
     * this package, so renaming a value changes the wire format for both directions.
     */
    private AuthenticationPolicyConstants() {
        // prevents instantiation of class
    }
}
