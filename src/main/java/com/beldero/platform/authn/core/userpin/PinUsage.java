/*
 * A JPA entity in the PIN_USAGES table that tracks failed validation attempts and the last
 * validation instant for one Pin. It owns the one-to-one link through a non-null PIN_ID column, so
 * a Pin must be set before it is persisted. The Pin side maps back to it with mappedBy. Setters
 * return the instance for chaining. equals is not overridden, so comparisons use object identity.
 */
package com.beldero.platform.authn.core.userpin;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "PIN_USAGES")
@NamedQueries({
		@NamedQuery(name = "pinUsage.findAll", query = "SELECT p FROM PinUsage p"),
		@NamedQuery(name = "pinUsage.deleteAll", query = "DELETE FROM PinUsage") })
public class PinUsage implements Serializable {
	
	private static final long serialVersionUID = 4647539769625297907L;

	@Id
	@Column(name = "ID", nullable = false, length = 64, updatable = false, unique = true)
	private String id;

	// A new instance starts at zero; nothing in this class increments the count, so callers set it
	// through setFailedCounts.
	@Column(name = "FAILED_COUNTS", nullable = false)
	private int failedCounts;
	
	// The column is non-null, and an unset primitive field is stored as zero.
	@Column(name = "LAST_VALIDATE_INSTANT", nullable = false)
	private long lastValidationInstant;
	
	// Lazy fetch means the Pin may load only when it is first accessed, which needs an open
	// persistence context.
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PIN_ID", nullable = false)
	private Pin pin;

	
	public int getFailedCounts() {
		return failedCounts;
	}

	public PinUsage setFailedCounts(int newFailedCounts) {
		this.failedCounts = newFailedCounts;

		return this;
	}
	
	public long getLastValidationInstant() {
		return lastValidationInstant;
	}

	public PinUsage setLastValidationInstant(long newLastValidationInstant) {
		this.lastValidationInstant = newLastValidationInstant;

		return this;
	}

	@Nullable
	public String getId() {
		return id;
	}

	public PinUsage setId(@NotEmpty String newId) {
		this.id = newId;
		return this;
	}

	@Nullable
	public Pin getPin() {
		return pin;
	}

	// This sets only this side of the link; to keep both objects in step, Pin.setPinUsage must be
	// called as well.
	public PinUsage setPin(@Nonnull Pin newPin) {
		this.pin = newPin;
		return this;
	}

	
}
