/*
 * JPA entity for a certificate grant, stored in its own table. Only the serialized public key is
 * persisted. The Certificate object is transient and is set by either setCertificate overload,
 * each of which also rewrites the stored key through CertificateUtils. toString masks the key, and
 * equality and hashing use the resource identity helpers of the base class.
 */
package com.beldero.platform.oauth.core.domain;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.util.CertificateUtils;
import com.google.common.base.Objects;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "Certificate_Grant")
public class CertificateGrantType
        extends AbstractGrantType {


	private static final long serialVersionUID = 3833150824989553260L;

	

	/**
	 * Neither persisted nor serialized, so after loading getCertificate returns null while
	 * getPubKey still returns the stored column.
	 */
	@Transient
    private transient Certificate certificate;
	
	@Column(name = "public_key", nullable = false, columnDefinition = "varchar(2048)")
    private String publicKey;
	
	

	@Nullable
	public Certificate getCertificate() {
		return certificate;
	}
	
	/**
	 * The certificate must not be null, because its public key is read at once to refresh
	 * publicKey.
	 */
	public CertificateGrantType setCertificate(Certificate cert) {
		this.certificate = cert;
		// Updates underlying pub key as well .
		this.setPubKey(CertificateUtils.serializePublicKey(this.certificate.getPublicKey()));
		return this;
	}
	
	@Nullable
	public String getPubKey() {
		return publicKey;
	}
	
	/**
	 * Sets the key alone, so it can differ from the certificate held in memory.
	 */
	public CertificateGrantType setPubKey(String key) {
		this.publicKey = key;
		return this;
	}

	
	/**
	 * Like the Certificate overload, parsing from text also updates the stored public key.
	 */
	public CertificateGrantType setCertificate(String string) throws GeneralSecurityException {
		// Parsing runs before anything is assigned, so a GeneralSecurityException leaves both
		// fields unchanged.
		return setCertificate(CertificateUtils.parseCertificate(string));
	}
	
	@Override
    @Nonnull
    @NotEmpty
    public final String toString() {
        return populateToStringHelper(Objects.toStringHelper(this))
                .add("publicKey", "*******")
                .toString();
    }

    /**
     * Final here and in equals, so both always go through resource identity and subclasses cannot
     * change them.
     */
    @Override
    public final int hashCode() {
        return getResourceIdentityHashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return isResourceIdentityEqual(CertificateGrantType.class, obj);
    }


}
