/*
 * Serializes a PasswordAccount into a JSON object builder, starting from the base writer's
 * realm-scoped properties and adding the account fields under the shared property names. Nullable
 * fields are written only when present, while the expiration, locked and unlock values are always
 * written, so an account with none of them set yields 0, false and 0.
 */
package com.beldero.platform.user.core.person.account.password.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.user.core.person.PersonJsonSupport;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.beldero.platform.user.core.person.account.password.PasswordAccount;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

public class PasswordAccountWriter extends
        AbstractRealmScopedResourceWriter<PasswordAccount> {

    @Override
    protected JsonObjectBuilder writeResource(
            @Nonnull final MediaType mediaType,
            @Nonnull final PasswordAccount resource) {
        // The base builder already holds the inherited properties; the account fields are appended
        // to that same builder and returned.
        final JsonObjectBuilder builder = super.writeResource(mediaType, resource);

        // Written in the stored upper-case form, and omitted when null.
        JsonpSupport.addPropertyIfNonnullValue(builder,
                PasswordAccountJsonConstants.USERNAME, resource.getUsername());

        // A null policy produces no property at all rather than a JSON null.
        if (resource.getPasswordPolicy() != null) {
            writeResourceReference(PasswordAccountJsonConstants.PASSWORD_POLICY,
                    resource.getPasswordPolicy(), builder);
        }

        if (resource.getAuthnPolicy() != null) {
            writeResourceReference(PasswordAccountJsonConstants.AUTHN_POLICY,
                    resource.getAuthnPolicy(), builder);
        }

        // A null password is omitted; otherwise it is written exactly as stored.
        JsonpSupport.addPropertyIfNonnullValue(builder,
                PasswordAccountJsonConstants.PASSWORD,
                resource.getPassword());

        // Primitives have no null state, so an unset value is emitted as 0 rather than omitted.
        builder.add(PasswordAccountJsonConstants.EXPIRATION_INSTANT,
                resource.getExpirationInstant());

        builder.add(PasswordAccountJsonConstants.LOCKED,
                resource.isLocked());

        builder.add(PasswordAccountJsonConstants.UNLOCK_INSTANT,
                resource.getUnlockInstant());

        return builder;
    }

    @Nonnull
    public Class<PasswordAccount> getResourceType() {
        return PasswordAccount.class;
    }

    /**
     * The class argument is not consulted; only the media type decides.
     */
    public boolean isWritable(@Nullable final Class type,
            @Nonnull final MediaType mediaType) {
        return PersonJsonSupport.isMediaTypeSame(
                SupportedMediaType.PASSWORD_ACCOUNT_MT, mediaType);
    }
}
