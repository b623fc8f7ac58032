package com.beldero.platform.authn.core.password;

import com.beldero.core.http.service.core.RealmScopedResource;
import com.beldero.core.support.constraint.Constraints;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.Searchable;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * abstract JPA base class for ORMS representing passwords.
 * 
 * @param <T>
 *            type of object used in builder methods for strongly typed method chaining. populateToStringHelper is also
 *            used for populating strongly typed toString() method for various to string implementations.
 */
@MappedSuperclass
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class AbstractPassword<T extends AbstractPassword> implements RealmScopedResource {

    /**
     * Value for unlock instant that indicated that the password does not automatically unlock.
     */
    public static final long NO_AUTO_UNLOCK = -1L;

    private static final long serialVersionUID = -4137671586176060816L;

    /**
     * Column lengths cap stored values: ids 36, realm 25, hash 128 characters.
     */
    @Column(name = "PASSWORD_POLICY_ID", nullable = false, length = 36)
    private String            passwordPolicyId;

    @Column(name = "AUTHN_POLICY_ID", nullable = false, length = 36)
    private String            authnPolicyId;

    @Searchable(name = "realmId")
    @Column(name = "REALM", nullable = false, length = 25)
    private String            realm;

    /**
     * The subject is the primary key, so there is only one row per subject in each table
     * regardless of realm.
     */
    @Searchable
    @Id
    @Column(name = "SUBJECT", nullable = false, length = 36)
    private String            subject;

    @Column(name = "PASSWORD", nullable = false, length = 128)
    private String            hashedPassword;

    /**
     * Millisecond instant; values of 1 or less mean the password never expires, as isExpired
     * shows.
     */
    @Column(name = "EXPIRATION", nullable = false, precision = 19)
    private long              expirationInstant;

    @Column(name = "LOCKED", nullable = false)
    private boolean           isLocked;

    /**
     * NO_AUTO_UNLOCK (-1) marks a lock that does not lift on its own.
     */
    @Column(name = "UNLOCK", nullable = false, precision = 19)
    private long              unlockInstant;

    @Column(name = "CREATOR", nullable = false, length = 36)
    private String            creator;

    @Column(name = "CREATION", nullable = false, precision = 19)
    private long              creationInstant;

    /**
     * Transient plaintext fields are never persisted; they only carry request input.
     */
    @Transient
    private String            currentPassword;

    @Transient
    private String            newPassword;

    protected Objects.ToStringHelper populateToStringHelper(Objects.ToStringHelper helper) {
        // Plaintext current and new passwords and the hash are deliberately left out of the string
        // form.
        helper.add("passwordPolicyId", getPasswordPolicyId()).add("authnPolicyId", authnPolicyId).add("version",
                getVersion()).add("creator", getCreator()).add("creationInstant", getCreationInstant()).add("subject",
                getSubjectId()).add("expirationInstant", expirationInstant).add("isLocked", isLocked).add(
                "unlockInstant", unlockInstant);
        return helper;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    public String getId() {
        // The id is the subject, so every password of a subject shares one id, with versions
        // telling them apart.
        return getSubjectId();
    }

    /**
     * Get the policy ID of the password policy for the password.
     * 
     * @return password policy ID of the password policy
     * 
     */
    @Nullable
    public String getPasswordPolicyId() {
        return this.passwordPolicyId;
    }

    /**
     * Set the policy ID of the password policy for the password.
     * 
     * @param id
     *            password policy ID of the password policy
     * 
     * @return this object
     * 
     */
    @SuppressWarnings("unchecked")
    public T setPasswordPolicyId(
            @Nonnull @NotEmpty
            String id) {
        this.passwordPolicyId = id;
        return (T)this;
    }

    /**
     * Get the policy ID of the authentication policy for the password.
     * 
     * @return authentication policy ID of the authentication policy
     * 
     */
    @Nullable
    public String getAuthnPolicyId() {
        return this.authnPolicyId;
    }

    /**
     * Set the policy ID of the authentication policy for the password.
     * 
     * @param id
     *            authentication policy ID of the authentication policy
     * 
     * @return this object
     * 
     */
    @SuppressWarnings("unchecked")
    public T setAuthnPolicyId(
            @Nonnull @NotEmpty
            String id) {
        this.authnPolicyId = id;
        return (T)this;
    }

    /**
     * updates the realm to which this resource belongs
     * 
     * @param resourceRealm
     *            realm name
     */
    @SuppressWarnings("unchecked")
    public T setRealm(@Nonnull @NotEmpty
    String resourceRealm) {
        this.realm = resourceRealm;
        return (T)this;
    }

    /**
     * Get the subject ID of the password.
     * 
     * @return subject ID of the password
     * 
     */
    @Nullable
    public String getSubjectId() {
        return this.subject;
    }

    /**
     * Set the subject ID of the password.
     * 
     * @param newId
     *            subject ID of the password
     * 
     * @return this object
     * 
     */
    @SuppressWarnings("unchecked")
    public T setSubjectId(
            @Nonnull @NotEmpty
            String newId) {
        this.subject = newId;
        return (T)this;
    }

    /**
     * Get the hashed password.
     * 
     * @return hashed password
     * 
     */
    @Nullable
    public String getHashedPassword() {
        return this.hashedPassword;
    }

    /**
     * Set the hashed password.
     * 
     * @param password
     *            hashed password
     * 
     * @return this object
     * 
     */
    @SuppressWarnings("unchecked")
    public T setHashedPassword(
            @Nonnull @NotEmpty
            String password) {
        hashedPassword = password;
        return (T)this;
    }

    /**
     * Get if the password has expired. Considered expired if the expiration instant is set (greater than 1) and lies
     * before the current time.
     * 
     * @return if expired
     * 
     */
    public boolean isExpired() {
        // Both 0 and 1 count as unset, so an entity with a default instant never expires.
        if (expirationInstant > 1) {
            return expirationInstant < System.currentTimeMillis();
        }

        return false;
    }

    /**
     * Get the expiration timestamp checkpoint.
     * 
     * @return expiration timestamp checkpoint
     * 
     */
    public long getExpirationInstant() {
        return expirationInstant;
    }

    /**
     * Set the expiration timestamp checkpoint.
     * 
     * @param instant
     *            expiration timestamp checkpoint
     * 
     * @return this object
     * 
     */
    @SuppressWarnings("unchecked")
    public T setExpirationInstant(long instant) {
        expirationInstant = instant;
        return (T)this;
    }

    /**
     * Get if the password is locked.
     * 
     * @return if the password is locked
     * 
     */
    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Set if the password is locked.
     * 
     * @return this object
     * 
     */
    @SuppressWarnings("unchecked")
    public T setLocked(boolean locked) {
        isLocked = locked;
        return (T)this;
    }

    /**
     * Get the auto-unlock timestamp checkpoint.
     * 
     * @return auto-unlock timestamp checkpoint
     * 
     */
    public long getUnlockInstant() {
        return this.unlockInstant;
    }

    /**
     * Set the auto-unlock timestamp checkpoint.
     * 
     * @param instant
     *            auto-unlock timestamp checkpoint
     * 
     * @return this object
     * 
     */
    @SuppressWarnings("unchecked")
    public T setUnlockInstant(long instant) {
        unlockInstant = instant;
        return (T)this;
    }

    /**
     * Get the creator's ID.
     * 
     * @return creator's ID
     * 
     */
    @Nullable
    public String getCreator() {
        return this.creator;
    }

    /**
     * Set the creator's ID.
     * 
     * @param id
     *            creator's ID
     * 
     * @return this object
     * 
     */
    @SuppressWarnings("unchecked")
    public T setCreator(
            @Nonnull @NotEmpty
            String id) {
        // The id is trimmed before it is stored; null or blank input fails here even though other
        // setters do not check.
        this.creator =
            Constraints.isNotNull(StringSupport.trimOrNull(id), "Creator's ID cannot be null or empty");
        return (T)this;
    }

    /**
     * Get the creation timestamp checkpoint.
     * 
     * @return creation timestamp checkpoint
     * 
     */
    public long getCreationInstant() {
        return creationInstant;
    }

    /**
     * Set the creation timestamp checkpoint.
     * 
     * @param instant
     *            creation timestamp checkpoint
     * 
     * @return this object
     * 
     */
    @SuppressWarnings("unchecked")
    public T setCreationInstant(long instant) {
        creationInstant = instant;
        return (T)this;
    }

    /**
     * Get the current password.
     * 
     * @return current password
     * 
     */
    @Nullable
    public String getCurrentPassword() {
        return this.currentPassword;
    }

    /**
     * Set the current password.
     * 
     * @param password
     *            current password
     * 
     * @return this object
     * 
     */
    @SuppressWarnings("unchecked")
    public T setCurrentPassword(
            @Nonnull @NotEmpty
            String password) {
        this.currentPassword = password;
        return (T)this;
    }

    /**
     * Get the new password.
     * 
     * @return new password
     * 
     */
    @Nullable
    public String getNewPassword() {
        return this.newPassword;
    }

    /**
     * Set the new password.
     * 
     * @param password
     *            new password
     * 
     * @return this object
     * 
     */
    @SuppressWarnings("unchecked")
    public T setNewPassword(
            @Nonnull @NotEmpty
            String password) {
        this.newPassword = password;
        return (T)this;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    public String getRealm() {
        return realm;
    }

    @Override
    public int hashCode() {
        // Uses the version as well, so saving a new version changes the hash; avoid keeping
        // entities in hash sets across updates.
        return Objects.hashCode(getId(), getVersion());
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Any subclass instance can equal another, so a Password and a PasswordAudit with the same
        // subject and version compare equal.
        if (!(obj instanceof AbstractPassword)) {
            return false;
        }

        AbstractPassword otherPassword = (AbstractPassword)obj;
        return Objects.equal(getId(), otherPassword.getId()) && Objects.equal(getVersion(), otherPassword.getVersion());
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    public String getCreatorApplicationId() {
        // Passwords record no creator application.
        return null;
    }

}
