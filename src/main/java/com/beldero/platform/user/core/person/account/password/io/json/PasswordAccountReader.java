/*
 * Turns a JSON object into a PasswordAccount: the base reader supplies the common realm-scoped
 * properties, then each account property found in the object is copied onto that instance. Missing
 * properties leave the instance's defaults in place, except the locked flag, which is always
 * assigned. Acceptance is limited to the password-account media type through isReadable.
 */
package com.beldero.platform.user.core.person.account.password.io.json;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.user.core.person.PersonJsonSupport;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.beldero.platform.user.core.person.account.password.PasswordAccount;
import com.google.common.net.MediaType;

import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonString;

public class PasswordAccountReader extends
        AbstractRealmScopedResourceReader<PasswordAccount> {

    @Override
    @Nonnull
    protected PasswordAccount createResource(final MediaType mediaType) {
        // Always a fresh instance with no fields set, whatever media type is passed.
        return new PasswordAccount();
    }

    @Override
    protected PasswordAccount readResource(@Nonnull final MediaType mediaType,
            @Nonnull final JsonObject json) {
        // Base-class properties are read first; the instance returned here is the one the steps
        // below populate and return.
        final PasswordAccount passwordAccount =
                super.readResource(mediaType, json);

        JsonString strValue =
                json.getJsonString(PasswordAccountJsonConstants.USERNAME);
        // When the helper reports the value empty or null the setter is skipped and the username
        // stays null; otherwise setUsername upper-cases it, so "bob" becomes "BOB". A non-string
        // value makes getJsonString throw ClassCastException.
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(strValue)) {
            passwordAccount.setUsername(strValue.getString());
        }

        strValue =
                json.getJsonString(PasswordAccountJsonConstants.PASSWORD);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(strValue)) {
            passwordAccount.setPassword(strValue.getString());
        }

        // getJsonObject yields null when the property is missing; the setter is only called for a
        // non-null reference, matching its non-null contract.
        final ResourceReference passwordPolicy =
                readResourceReference(json
                        .getJsonObject(PasswordAccountJsonConstants.PASSWORD_POLICY));

        if (passwordPolicy != null) {
            passwordAccount.setPasswordPolicy(passwordPolicy);
        }

        final ResourceReference authenticationPolicy =
                readResourceReference(json
                        .getJsonObject(PasswordAccountJsonConstants.AUTHN_POLICY));

        if (authenticationPolicy != null) {
            passwordAccount.setAuthnPolicy(authenticationPolicy);
        }

        // longValue drops any fractional part, so 1.9 becomes 1; a missing property leaves the
        // expiration at 0.
        JsonNumber numberValue =
                json.getJsonNumber(PasswordAccountJsonConstants.EXPIRATION_INSTANT);
        if (numberValue != null) {
            passwordAccount.setExpirationInstant(numberValue.longValue());
        }

        numberValue =
                json.getJsonNumber(PasswordAccountJsonConstants.UNLOCK_INSTANT);
        if (numberValue != null) {
            passwordAccount.setUnlockInstant(numberValue.longValue());
        }

        // A missing or non-boolean value sets locked to false, overwriting whatever the instance
        // held.
        passwordAccount.setLocked(json.getBoolean(
                PasswordAccountJsonConstants.LOCKED, false));

        return passwordAccount;
    }

    @Nonnull
    public Class<PasswordAccount> getResourceType() {
        return PasswordAccount.class;
    }

    /**
     * Only the password-account media type passes; any other type is rejected.
     */
    public boolean isReadable(final MediaType mediaType) {
        return PersonJsonSupport.isMediaTypeSame(
                SupportedMediaType.PASSWORD_ACCOUNT_MT, mediaType);
    }

}
