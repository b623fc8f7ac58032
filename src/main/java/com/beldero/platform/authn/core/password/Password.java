/*
 * JPA entity for a subject's stored password, keyed by subject through its base class and carrying
 * a JPA version column for optimistic locking. Every named query restricts by realm, covering
 * listing, deleting, counting, lookup by subject, setting the authentication policy ID for a list
 * of subjects, and finding locked passwords. The hash algorithm is not stored; it is read from the
 * hashed password's brace-delimited prefix when needed.
 */
package com.beldero.platform.authn.core.password;

import com.beldero.core.support.constraint.Constraints;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

/**
 * JPA class representing password.
 */
@Entity
@Table(name = "password")
@NamedQueries({
        @NamedQuery(name = "Password.findAll", query = "SELECT p FROM Password p where p.realm = :realm"),
        @NamedQuery(name = "Password.deleteAll", query = "DELETE FROM Password p where p.realm = :realm"),
        @NamedQuery(name = "Password.countAll", query = "SELECT COUNT(*) FROM Password p where p.realm = :realm"),
        @NamedQuery(name = "Password.exists", query = "SELECT p FROM Password p WHERE p.subject = :subject and p.realm = :realm"),
        @NamedQuery(name = "Password.updateAuthPolicyId", query = "UPDATE Password p SET p.authnPolicyId = :authnPolicyId WHERE p.subject IN (:subject) and p.realm = :realm"),
        @NamedQuery(name="Password.getAllLockedPasswords",query="SELECT p FROM Password p WHERE p.isLocked = 1 and p.realm = :realm")})
public class Password extends AbstractPassword<Password> {

    private static final long serialVersionUID = 4627703394289095685L;

    // Transient cache, filled either by setHashAlgorithm or lazily from the hashed password.
    @Transient
    private String            hashAlgorithm;

    // JPA increments this on each update and rejects a write made against a stale version.
    @Version
    @Column(name = "VERSION", nullable = false, precision = 10)
    private Long              version;

    /**
     * Get the version tag for the password.
     * 
     * @return version tag
     * 
     */
    @Override
    @Nullable
    public Long getVersion() {
        return this.version;
    }

    /**
     * Set the version tag for the password.
     * 
     * @param aVersion
     *            version tag
     * 
     * @return this object
     * 
     */
    public Password setVersion(@Nonnull final Long aVersion) {
        // The value passes through Constraints.isGreaterThanOrEqual with 0 as the bound before it
        // is stored.
        version = Constraints.isGreaterThanOrEqual(0L, aVersion, "Version may not be negative.");
        return this;
    }

    /**
     * Get the code hashing algorithm of the hashed password.
     * 
     * @return hashing algorithm code of the hashed password
     * 
     */
    @Nullable
    public String getHashAlgorithm() {
        // A non-blank value set earlier wins; otherwise the algorithm is taken from the stored
        // hash and cached here.
        if (StringSupport.trimOrNull(hashAlgorithm) == null) {
            final String pw = getHashedPassword();
            if (StringSupport.trimOrNull(pw) != null) {
                // A non-blank hash without a leading brace throws instead of returning null.
                if (!pw.startsWith("{")) {
                    throw new IllegalStateException(
                            "The given ciphertext does not start with an algorithm identifier");
                }

                // Takes the text between the first '{' and the first '}', so {SSHA}abc123 gives
                // SSHA.
                hashAlgorithm = pw.substring(1, pw.indexOf("}"));
            }
        }

        return hashAlgorithm;
    }

    /**
     * Set the code hashing algorithm of the hashed password.
     * 
     * @param newHashAlgorithm
     *            hashing algorithm code of the hashed password
     * 
     */
    public void setHashAlgorithm(@Nonnull final String newHashAlgorithm) {
        hashAlgorithm = newHashAlgorithm;
    }

    /** {@inheritDoc} */
    public String toString() {
        // Calls getHashAlgorithm, so it throws the same IllegalStateException for a hash without a
        // prefix.
        Objects.ToStringHelper stringHelper = populateToStringHelper(Objects.toStringHelper(this)).add(
                "hashingAlgorithm", getHashAlgorithm());
        return stringHelper.toString();
    }
}
