package com.beldero.platform.user.core.person.account.password.io.json;

import com.google.common.net.MediaType;

/**
 * Holds the JSON property names shared by the reader and writer; they must stay equal for a
 * written account to read back.
 */
public final class PasswordAccountJsonConstants {

    /**
     * Parameters are stripped so the constant compares by type and subtype alone.
     */
    public static final MediaType PASSWORD_ACCOUNT_V1_MEDIA_TYPE =
            MediaType.parse(
                    "application/vnd.com.beldero.platform.person.account.password.v1+json")
                    .withoutParameters();

    /** JSON property whose value is the name used for authentication. */
    static final String USERNAME = "username";

    /** pwd - json property. */
    static final String PASSWORD = "password";

    /** policy property. */
    static final String PASSWORD_POLICY = "passwordPolicy";

    /** policy property. */
    static final String AUTHN_POLICY = "authenticationPolicy";

    /** JSON property whose value is when the password expires. */
    static final String EXPIRATION_INSTANT = "expiration";

    /** JSON property whose value is whether this account has been locked. */
    static final String LOCKED = "locked";

    /** JSON property whose value is when this account will unlocked. */
    static final String UNLOCK_INSTANT = "unlockInstant";

    /**
     * Not meant to be instantiated.
     */
    private PasswordAccountJsonConstants() {
    }

}
