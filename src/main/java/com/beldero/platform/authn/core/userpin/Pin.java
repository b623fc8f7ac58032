/*
 * A JPA entity in the PINS table that holds a realm-scoped PIN value and its one-to-one usage
 * record. PinUsage owns the relationship, so its PIN_ID column links the two rows. Cascade ALL
 * carries persist and remove from a Pin to its usage. toString masks the PIN value.
 */
package com.beldero.platform.authn.core.userpin;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "PINS")
@NamedQueries({
		@NamedQuery(name = "pin.findAll", query = "SELECT p FROM Pin p"),
		@NamedQuery(name = "pin.findByIdAndRealm", query = "SELECT p FROM Pin p where  p.id = :id and p.realm= :realm"),
		@NamedQuery(name = "pin.deleteAll", query = "DELETE FROM Pin") })
public class Pin extends AbstractRealmScopedResource<Pin> {
	
	private static final long serialVersionUID = 8214588694183606573L;

	@Column(name = "PIN", nullable = false)
	private String pin;

	// Because of mappedBy, setting this field alone writes no link to the database;
	// PinUsage.setPin must also point back at this Pin.
	@OneToOne(mappedBy = "pin", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	private PinUsage pinUsage;
	
	
	@Override
	protected Objects.ToStringHelper populateToStringHelper(Objects.ToStringHelper helper)
    {
        // the pin value itself is masked
        return super.populateToStringHelper(helper)
            .add("pin", pin == null ? null : "****");
    }


	@Nullable
	public String getPin() {
		return pin;
	}
	
	public Pin setPin(String newPin) {
		this.pin = newPin;

		return this;
	}
	
	@Nullable
	public PinUsage getPinUsage() {
		return pinUsage;
	}

	// Unlike the other setters this returns void, so it cannot be chained.
	public void setPinUsage(PinUsage newPinUsage) {
		this.pinUsage = newPinUsage;
	}

    @Override
    public String toString()
    {
        // The helper is built from the class, not the instance, and gets the base fields plus the
        // masked PIN from populateToStringHelper.
        return populateToStringHelper(Objects.toStringHelper(Pin.class))
            .toString();
    }


}
