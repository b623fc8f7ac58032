/*
 * JPA entity for the password_audit table, holding a snapshot of a Password's fields under the
 * version the password had. It is built by copying a Password, and findBySubject returns a
 * subject's snapshots within one realm, highest version first.
 */
package com.beldero.platform.authn.core.password;

import com.beldero.core.support.constraint.Constraints;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "password_audit")
@NamedQuery(name="PasswordAudit.findBySubject",query="SELECT pa FROM PasswordAudit pa WHERE pa.subject = :subject AND pa.realm = :realm ORDER BY pa.version desc")
public class PasswordAudit extends AbstractPassword {

    private static final long serialVersionUID = 4529070973130522358L;

    /**
     * Unlike in Password, the version here is an identifier column copied from the prototype
     * rather than a JPA-managed version counter.
     */
    @Id
    @Column(name = "VERSION", nullable = false, precision = 10)
    private Long              version;

    /**
     * Constructor.
     * 
     * @param prototype
     *            password used as a prototype to construct the password audit
     */
    public PasswordAudit(@Nonnull final Password prototype) {
        setSubjectId(prototype.getSubjectId());
        setLocked(prototype.isLocked());
        setUnlockInstant(prototype.getUnlockInstant());
        setExpirationInstant(prototype.getExpirationInstant());
        setPasswordPolicyId(prototype.getPasswordPolicyId());
        setAuthnPolicyId(prototype.getAuthnPolicyId());
        // The hashed, current and new passwords are copied only when present because their setters
        // are marked non-null; absent ones stay null.
        if (prototype.getHashedPassword() != null) {
            setHashedPassword(prototype.getHashedPassword());
        }
        if (prototype.getCurrentPassword() != null) {
            setCurrentPassword(prototype.getCurrentPassword());
        }
        if (prototype.getNewPassword() != null) {
            setNewPassword(prototype.getNewPassword());
        }
        setVersion(prototype.getVersion());
        setRealm(prototype.getRealm());
        // setCreator trims the ID and passes it through Constraints.isNotNull, so a null or blank
        // creator on the prototype reaches that check.
        setCreator(prototype.getCreator());
        setCreationInstant(prototype.getCreationInstant());
    }

    /**
     * Constructor. Default constructor required by JPA.
     */
    public PasswordAudit() {
    }

    /** {@inheritDoc} */
    public String toString() {
        return populateToStringHelper(Objects.toStringHelper(this)).toString();
    }

    /**
     * Get the revision tag for the password audit.
     * 
     * @return revision tag
     * 
     */
    @Nullable
    public Long getVersion() {
        return this.version;
    }

    /**
     * Set the revision tag for the password audit.
     * 
     * @param aVersion
     *            revision tag
     * 
     * @return this object
     * 
     */
    public PasswordAudit setVersion(@Nonnull final Long aVersion) {
        // Same check against 0 as Password.setVersion.
        version = Constraints.isGreaterThanOrEqual(0L, aVersion, "Version may not be negative.");
        return this;
    }
}
