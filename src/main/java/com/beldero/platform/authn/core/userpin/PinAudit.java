/*
 * A JPA entity in the PIN_AUDIT table that records a PIN together with its id, realm, version,
 * creator and creation instant. Both id and version carry @Id, so each version of an id is a
 * separate row. Setters return the instance for chaining. equals and hashCode compare every field,
 * so two audit objects with the same values are equal whatever their identity.
 */
package com.beldero.platform.authn.core.userpin;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "PIN_AUDIT")
@NamedQueries({
		// Because version is part of the key, this query can match several rows, one for each
		// version of the id.
		@NamedQuery(name = "pinAudit.findAll", query = "SELECT p FROM PinAudit p"),
		@NamedQuery(name = "pinAudit.findByIdAndRealm", query = "SELECT p FROM PinAudit p where  p.id = :id and p.realm= :realm"),
		@NamedQuery(name = "pinAudit.deleteAll", query = "DELETE FROM PinAudit") })
public class PinAudit implements Serializable {
	
	private static final long serialVersionUID = 8214588694183606573L;

	@Id
	@Column(name = "ID", nullable = false, length = 64, updatable = false)
	private String id;
	
	@Column(name = "REALM", nullable = false, length = 25)
	private String realm;

	// Version is a key column here, not a JPA @Version field, so nothing increments it
	// automatically.
	@Id
	@Column(name = "VERSION", nullable = false)
	private Long version;

	@Column(name = "CREATOR", nullable = false, length = 64)
	private String creator;

	@Column(name = "CREATION_INSTANT", nullable = false, scale = 10)
	private long creation;
	
	@Column(name = "PIN", nullable = false)
	private String pin;
	
	@Nullable
	public String getPin() {
		return pin;
	}
	
	public PinAudit setPin(String newPin) {
		this.pin = newPin;

		return this;
	}
	
	@Nullable
	public String getId() {
		return id;
	}

	public PinAudit setId(@Nonnull @NotEmpty String newId) {
		this.id = newId;

		return this;
	}

	
	@Nullable
	public Long getVersion() {
		return version;
	}

	public PinAudit setVersion(@Nullable Long newVersion) {
		this.version = newVersion;

		return this;
	}

	@Nullable
	public String getCreator() {
		return creator;
	}

	public PinAudit setCreator(@Nonnull @NotEmpty String newCreator) {
		this.creator = newCreator;

		return this;
	}

	
	// getCreationInstant and getCreation read the same field, and both setters write it, so the
	// two names are interchangeable.
	public long getCreationInstant() {
		return creation;
	}

	public PinAudit setCreationInstant(long instant) {
		this.creation = instant;

		return this;
	}
	
	@Nullable
	public String getRealm()
	{
		return realm;
	}

	public PinAudit setRealm(@Nonnull @NotEmpty String realm)
	{
		this.realm = realm;

		return this;
	}
	
	public long getCreation() {
		return creation;
	}

	public PinAudit setCreation(long creation) {
		this.creation = creation;
		return this;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof PinAudit)) {
			return false;
		}

		PinAudit that = (PinAudit) obj;

		// Equality is by value over all six fields, and creation is boxed for the comparison.
		return Objects.equals(id, that.id) && Objects.equals(version, that.version)
				&& Objects.equals(realm, that.realm) && Objects.equals(pin, that.pin)
				&& Objects.equals(creation, that.creation) && Objects.equals(creator, that.creator);
	}

	@Override
	public int hashCode()
	{
		// The hash uses the same fields as equals, so equal audits hash alike.
		return Objects.hash(id, realm, version, creator, creation, pin);
	}

}
