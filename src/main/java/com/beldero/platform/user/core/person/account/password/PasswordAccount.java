/*
 * Holds the state of a password-based account: an upper-cased username, the password, two policy
 * references, lock and expiry timestamps, and an owning person. Every setter returns the same
 * instance so calls can be chained, and getType always reports the "password" type. Equality and
 * hashing come from the realm-scoped resource base class, not from the fields declared here. The
 * JSON reader and writer in this program fill and serialize these fields through the same
 * accessors.
 */
package com.beldero.platform.user.core.person.account.password;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.user.core.person.Person;
import com.beldero.platform.user.core.person.account.Account;
import com.google.common.base.Objects;

public class PasswordAccount extends AbstractRealmScopedResource<PasswordAccount>
        implements Account {

    /** Serial Version UID */
    private static final long serialVersionUID = 8945212822232184402L;

    /** type constant for a local representation. */
    public static final String ACCOUNT_TYPE = "password";

    /** The name which will be used for authentication. */
    private String username;

    /**
     * Stored exactly as passed to setPassword, with no transformation; the writer emits it
     * whenever it is non-null.
     */
    private String password;

    /**
     * Set either from an existing reference or built from a bare ID by setPasswordPolicyId.
     */
    private ResourceReference passwordPolicy;

    private ResourceReference authnPolicy;

    /** when the password expires. */
    private long expirationInstant;

    /** whether this account has been locked. */
    private boolean isLocked;

    /** when this account will unlocked. */
    private long unlockInstant;

    /**
     * Neither toString nor the JSON reader and writer touch this field.
     */
    private Person owner;

    /** Constructor. */
    public PasswordAccount() {
        // do nothing implementation.
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull
    @NotEmpty
    public String getType() {
        return ACCOUNT_TYPE;
    }

    @Nullable
    public String getUsername() {
        return this.username;
    }

    public PasswordAccount setUsername(@Nonnull final String newUsername) {
        // Upper-cases using the JVM default locale, so "alice" is stored and later returned as
        // "ALICE"; a null argument throws NullPointerException here.
        this.username = newUsername.toUpperCase();
        return this;
    }

    @Nullable
    public String getPassword() {
        return this.password;
    }

    public PasswordAccount setPassword(@Nonnull final String newPassword) {
        this.password = newPassword;
        return this;
    }

    @Nullable
    public ResourceReference getPasswordPolicy() {
        return this.passwordPolicy;
    }

    @Nonnull
    public PasswordAccount setPasswordPolicy(
            @Nonnull final ResourceReference newPasswordPolicy) {
        this.passwordPolicy = newPasswordPolicy;
        return this;
    }

    @Nonnull
    public final PasswordAccount setPasswordPolicyId(
            @Nonnull @NotEmpty final String id) {
        // The reference type string is the same text as the JSON property name used for this
        // policy by the reader and writer.
        this.passwordPolicy = new ResourceReference(id, "passwordPolicy");
        return this;
    }

    @Nullable
    public ResourceReference getAuthnPolicy() {
        return this.authnPolicy;
    }

    @Nonnull
    public PasswordAccount setAuthnPolicy(
            @Nonnull final ResourceReference newAuthnPolicy) {
        this.authnPolicy = newAuthnPolicy;
        return this;
    }

    @Nonnull
    public PasswordAccount setAuthnPolicyId(@Nonnull @NotEmpty final String id) {
        // As with the password policy, the reference type matches the JSON property name for this
        // policy.
        this.authnPolicy =
                new ResourceReference(id, "authenticationPolicy");
        return this;
    }

    public boolean isLocked() {
        return this.isLocked;
    }

    public PasswordAccount setLocked(final boolean newLocked) {
        this.isLocked = newLocked;
        return this;
    }

    /**
     * Returns 0 until set, since the field is a primitive long with no initializer; the same holds
     * for the unlock instant.
     */
    public long getExpirationInstant() {
        return this.expirationInstant;
    }

    public PasswordAccount setExpirationInstant(final long newExpirationInstant) {
        this.expirationInstant = newExpirationInstant;
        return this;
    }

    public long getUnlockInstant() {
        return this.unlockInstant;
    }

    public PasswordAccount setUnlockInstant(final long newUnlockInstant) {
        this.unlockInstant = newUnlockInstant;
        return this;
    }

    @Nullable
    public Person getOwner() {
        return this.owner;
    }

    public PasswordAccount setOwner(@Nonnull final Person newOwner) {
        this.owner = newOwner;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object obj) {
        // Only the identity check in the base class decides equality; username, password and the
        // other fields here play no part, so two accounts with the same identity but different
        // passwords are equal.
        return isResourceIdentityEqual(PasswordAccount.class, obj);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Uses the identity hash so it stays consistent with equals above.
        return getResourceIdentityHashCode();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // The password and owner are not added, so the string shows neither; the username appears
        // in its upper-cased stored form.
        return populateToStringHelper(
                Objects.toStringHelper(PasswordAccount.class))
                .add("passwordPolicy", this.passwordPolicy)
                .add("authnPolicy", this.authnPolicy)
                .add("username", getUsername())
                .add("expiration", this.expirationInstant)
                .add("isLocked", this.isLocked)
                .add("unlockInstant", this.unlockInstant).toString();
    }

}
