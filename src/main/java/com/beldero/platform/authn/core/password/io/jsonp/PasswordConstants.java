package com.beldero.platform.authn.core.password.io.jsonp;

/**
 * Set of constants used during JSON marshalling/unmarshalling of {@link PasswordReader} and {@link PasswordWriter} classes.
 */
final class PasswordConstants {
    /** User identifier property name. */
    static final String USER_ID_PROP_NAME = "subject";

    /** Current password property name. */
    static final String CURRENT_PASSWORD_PROP_NAME = "currentPassword";

    /** New password property name. */
    static final String NEW_PASSWORD_PROP_NAME = "password";

    /** Password hash algorithm property name. */
    static final String HASH_ALGO_PROP_NAME = "hashAlgorithm";

    /** Hashed password property name. */
    static final String HASHED_PASSWORD_PROP_NAME = "hashedPassword";

    /** Password expiration instant property name. */
    static final String EXPIRATION_PROP_NAME = "expiration";

    /** Password locked flag property name. */
    static final String LOCKED_PROP_NAME = "locked";

    /** Password automatic unlock instant property name. */
    static final String UNLOCK_INSTANT_PROP_NAME = "unlockInstant";

    /** Password policy identifier property name. */
    static final String PASSWORD_POLICY_ID_PROP_NAME = "passwordPolicyId";

    /** Authentication policy identifier property name. */
    static final String AUTHN_POLICY_ID_PROP_NAME = "authenticationPolicyId";

    /** Update request instant property name. */
    static final String REQ_INSTANT_PROP = "instant";
    
    /** Authentication Policy Id + Subjects property name. */
    static final String AUTHN_POLICYID_SUBJECTS = "authnPolicyIdSubjects";
    
    /** Password Policy Id + Subjects property name. */
    static final String PASSWORD_POLICYID_SUBJECTS = "passwordPolicyIdSubjects";
    
    /** Constructor. */
    private PasswordConstants() {
    }
}
