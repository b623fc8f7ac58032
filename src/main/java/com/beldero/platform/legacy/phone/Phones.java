package com.beldero.platform.legacy.phone;

import com.beldero.core.http.service.core.Resource;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A model object representing a collection of phone numbers associated to some owning resource.
 */
public final class Phones implements Serializable {

	/**
	 * Phone type for a main phone number.
	 */
	public static final String PHONE_TYPE_MAIN = "main";

	/**
	 * Phone type for a mobile phone number.
	 */
	public static final String PHONE_TYPE_MOBILE = "mobile";

	/**
	 * Phone type for a fax phone number.
	 */
	public static final String PHONE_TYPE_FAX = "fax";

	/**
	 * The set of supported phone types.
	 */
	public static final Set<String> SUPPORTED_PHONE_TYPES = ImmutableSet.of(PHONE_TYPE_MAIN, PHONE_TYPE_MOBILE,
			PHONE_TYPE_FAX);

	/**
	 * The java serial ID.
	 */
	private static final long serialVersionUID = 8129809789559038603L;

	/**
	 * The main phone number.
	 */
	private String main;

	/**
	 * The mobile phone numer.
	 */
	private String mobile;

	/**
	 * The fax phone number.
	 */
	private String fax;

	/**
	 * The map of phone types to their numbers.
	 */
	private Map<String, String> phones = new HashMap<String, String>();

	/**
	 * The phone owner.
	 */
	private Resource owner;

	/**
	 * Initializes the phones storage map.
	 */
	public void init() {
		// Copies the three loose fields into the map, so init must run after they are filled in; a
		// null field still adds its type key with a null value.
		this.setByType(PHONE_TYPE_MAIN, main);
		this.setByType(PHONE_TYPE_MOBILE, mobile);
		this.setByType(PHONE_TYPE_FAX, fax);
	}

	/**
	 * Gets the phone number for the given type.
	 * 
	 * @param phoneType
	 *            the phone type.
	 * @return the phone number.
	 */
	@Nullable
	public String getByType(@Nonnull final String phoneType) {
		// Lowercases the lookup key, but setByType stores the key as given, so a type stored in
		// mixed case can never be found here. A null type throws.
		return this.phones.get(phoneType.toLowerCase());
	}

	/**
	 * Gets the phone types that have been set.
	 * 
	 * @return the phone types that have been set.
	 * 
	 */
	public Set<String> getTypes() {
		// Returns the live key set, so removals through it change this object; it includes types
		// whose number is null.
		return this.phones.keySet();
	}

	/**
	 * Sets the phone number for a given type.
	 * 
	 * @param phoneType
	 *            the phone type.
	 * @param number
	 *            the phone number.
	 * @return this object for fluent chaining.
	 */
	public Phones setByType(final String phoneType, final String number) {
		// Numbers are trimmed, and a blank number is stored as null under its type; any type
		// string is accepted, not only the supported ones.
		phones.put(phoneType, StringSupport.trimOrNull(number));
		return this;
	}

	/**
	 * Gets the main phone number.
	 * 
	 * @return the main phone number.
	 */
	@Nullable
	public String getMain() {
		return this.getByType(PHONE_TYPE_MAIN);
	}

	/**
	 * Sets the main phone number.
	 * 
	 * @param number
	 *            the main phone number.
	 * @return this object for fluent chaining.
	 */
	public Phones setMain(final String number) {
		// The map holds the trimmed number while the field keeps the raw one, and the getter reads
		// from the map.
		setByType(PHONE_TYPE_MAIN, number);
		this.main = number;
		return this;
	}

	/**
	 * Gets the mobile phone number.
	 * 
	 * @return the mobile phone number.
	 */
	@Nullable
	public String getMobile() {
		return this.getByType(PHONE_TYPE_MOBILE);
	}

	/**
	 * Sets the mobile phone number.
	 * 
	 * @param number
	 *            the mobile phone number.
	 * @return this object for fluent chaining.
	 */
	public Phones setMobile(final String number) {
		setByType(PHONE_TYPE_MOBILE, number);
		this.mobile = number;
		return this;
	}

	/**
	 * Gets the fax phone number.
	 * 
	 * @return the fax phone number.
	 */
	@Nullable
	public String getFax() {
		return this.getByType(PHONE_TYPE_FAX);
	}

	/**
	 * Sets the fax phone number.
	 * 
	 * @param number
	 *            the fax phone number.
	 * @return this object for fluent chaining.
	 */
	public Phones setFax(final String number) {
		setByType(PHONE_TYPE_FAX, number);
		this.fax = number;
		return this;
	}

	/**
	 * Gets the entity that is the owner of this phone resource.
	 * 
	 * @return the entity that is the owner of this phone resource.
	 */
	@Nullable
	public Object getOwner() {
		return this.owner;
	}

	/**
	 * Sets the parent resource (i.e. the person that these phones belong to).
	 * 
	 * @param parent
	 *            the parent resource (i.e. the person that these phones belong to).
	 * @return this object for fluent chaining.
	 */
	public Phones setOwner(@Nonnull final Resource parent) {
		// The owner is only used for its ID in toString.
		this.owner = parent;
		return this;
	}

	@Override
	public String toString() {
		final Objects.ToStringHelper helper = Objects.toStringHelper(this);
		// Lists only the three supported types, so extra types added through setByType are left
		// out.
		for (final String type : SUPPORTED_PHONE_TYPES) {
			helper.add(type, getByType(type));
		}
		if (owner != null) {
			helper.add("ownerId", owner.getId());
		}
		return helper.toString();
	}
}
