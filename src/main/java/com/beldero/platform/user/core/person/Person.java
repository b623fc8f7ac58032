/*
 * Holds a realm-scoped person resource: name parts, contact data, preferences, organization and
 * account links, with every setter returning this for chaining. Optional text fields pass through
 * StringSupport.trimOrNull, while given name, surname, username and authentication domain are
 * stored as received. Status is kept as a numeric id, and language and timezone are kept as entity
 * objects that the string getters read through and the string setters replace. Address and phones
 * are linked back to this person when replaced, and postLoad restores their defaults after
 * loading. Equality and hashing come from the base class's resource identity.
 */
package com.beldero.platform.user.core.person;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.Searchable;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.legacy.address.Address;
import com.beldero.platform.legacy.phone.Phones;
import com.google.common.base.Objects;

public class Person extends AbstractRealmScopedResource<Person> {
    private static final long serialVersionUID = -3558551036273649673L;

    /**
     * Only the numeric id is stored. getStatus maps it back through Status.fromId, so an id of 3
     * yields ACTIVE, and the result is null both when no status was set and when the id matches no
     * constant.
     */
    private Integer statusId;

    private String namePrefix;

    private String givenName;

    private String middleName;

    private String surname;

    private String nameSuffix;

    /**
     * The address and phones start as empty objects, so their getters return non-null values on a
     * new Person.
     */
    private Address mainAddress = new Address();

    private CurrencyInfo preferredCurrency; 

    private LanguageInfo preferredLanguage; 

    private TimeZoneInfo preferredTimezone;

    private Phones phones = new Phones();

    // Email address. Only a single address is held.
    private String email;
    
    private String jobTitle;

    /* Organization that this person allegedly belongs to*/
    @Searchable
    private ResourceReference organization;
    
    @Searchable
    private String authnDomain;
    
    @Searchable
    private String username;
    
    /**
     * Primitive field, so it reads as 0 until setUserId is called.
     */
    private long userId;//User core's user Id 
    
    public Person() {}

    @Nullable
    public Status getStatus() {
        if (statusId == null) {
            return null;
        }
        return Status.fromId(statusId);
    }

    public Person setStatus(final @Nonnull Status newStatus) {
        // A null status throws here when getId is called, rather than clearing the field.
        this.statusId = newStatus.getId();
        return this;
    }

    @Nullable
    public String getNamePrefix() {
        return namePrefix;
    }

    public Person setNamePrefix(@Nullable final String prefix) {
        this.namePrefix = StringSupport.trimOrNull(prefix);
        return this;
    }

    @Nullable
    public String getGivenName() {
        return givenName;
    }

    /**
     * Not trimmed, unlike the optional name parts.
     */
    public Person setGivenName(final @Nonnull @NotEmpty String name) {
        this.givenName = name;
        return this;
    }

    @Nullable
    public String getMiddleName() {
        return middleName;
    }

    public Person setMiddleName(@Nullable final String name) {
        this.middleName = StringSupport.trimOrNull(name);
        return this;
    }

    @Nullable
    public String getSurname() {
        return surname;
    }

    public Person setSurname(final @Nonnull @NotEmpty String name) {
        this.surname = name;
        return this;
    }

    @Nullable
    public String getNameSuffix() {
        return nameSuffix;
    }

    public Person setNameSuffix(@Nullable final String suffix) {
        this.nameSuffix = StringSupport.trimOrNull(suffix);
        return this;
    }

    @Nullable
    public Address getMainAddress() {
        return mainAddress;
    }

    public Person setMainAddress(final @Nonnull Address address) {
        // The owner is set on the incoming address before it is stored, so the address refers back
        // to this person.
        address.setOwner(this);
        this.mainAddress = address;
        return this;
    }

    @Nullable
    public Phones getPhones() {
        return phones;
    }

    public Person setPhones(final @Nonnull Phones newPhones) {
        // The incoming phones object gets this person as its owner before replacing the current
        // one.
        newPhones.setOwner(this);
        this.phones = newPhones;
        return this;
    }
    
    @Nullable
    public CurrencyInfo getPreferredCurrency() {
        return preferredCurrency;
    }

    public Person setPreferredCurrency(@Nullable final String currencyCode) {
        // A new CurrencyInfo is created even when currencyCode is null, so after any call
        // getPreferredCurrency returns an object rather than null.
        this.preferredCurrency = new CurrencyInfo();
        this.preferredCurrency.setCode(currencyCode);
        return this;
    }

    /**
     * Get the target entity representing the language preference
     * @return {@link LanguageInfo}; can be null
     */
    @Nullable
    public LanguageInfo getPreferredLanguageInfo() {
        return this.preferredLanguage;
    }

    /**
     * @see #getPreferredLanguage()
     * @param language
     * @return self
     */
    public Person setPreferredLanguageInfo(final @Nonnull LanguageInfo language) {
        // Stores the given entity itself, keeping its id; setPreferredLanguage instead builds a
        // new entity without one.
        this.preferredLanguage = language;
        return this;
    }

    /**
     * This method gets the locale of the embedded language entity.
     * @return the locale; can be null
     */
    @Nullable
    public String getPreferredLanguage() {
        // No language entity means no locale; otherwise the entity's locale is returned, which may
        // itself be null.
        if (this.preferredLanguage == null) {
            return null;
        }
        return this.preferredLanguage.getIsoLocale();
    }
    
    /**
     * This method replaces the language entity with a new one holding the given locale.
     * @return self
     */

    public Person setPreferredLanguage(final @Nonnull @NotEmpty String language) {
        // The new entity has no id, so it equals only itself until an id is assigned.
        this.preferredLanguage = new LanguageInfo();
        this.preferredLanguage.setIsoLocale(language);
        return this;
    }
    
    @Nullable
    public TimeZoneInfo getPreferredTimezoneInfo() {
        return this.preferredTimezone;
    }

    /**
     * Keeps the caller's entity and its id, unlike setPreferredTimezone.
     */
    public Person setPreferredTimezoneInfo(final @Nonnull TimeZoneInfo timezone) {
        this.preferredTimezone = timezone;
        return this;
    }

    @Nullable
    public String getPreferredTimezone() {
        if (this.preferredTimezone == null) {
            return null;
        }
        return this.preferredTimezone.getJavaId();
    }

    public Person setPreferredTimezone(final @Nonnull @NotEmpty String timezone) {
        // The fresh entity has a null id, so it never equals the previously stored TimeZoneInfo,
        // even when both carry the same java id.
        this.preferredTimezone = new TimeZoneInfo();
        this.preferredTimezone.setJavaId(timezone);
        return this;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public Person setEmail(@Nullable final String address) {
        this.email = StringSupport.trimOrNull(address);
        return this;
    }
    
    @Nullable
    public ResourceReference getOrganization() {
        return organization;
    }

    @Nonnull
    public Person setOrganization(@Nonnull final ResourceReference newOrganization) {
        this.organization = newOrganization;
        return this;
    }
    
    @Nonnull
    public Person setOrganizationId(@Nonnull @NotEmpty final String organizationId) {
 	   // Builds a reference typed "organization" from the bare id, replacing any reference set
 	   // earlier.
 	   this.organization = new ResourceReference(organizationId,"organization");
 	   return this;
    }
    
    @Nullable
    public String getJobTitle() {
        return jobTitle;
    }
    
    public Person setJobTitle(@Nullable final String title) {
        jobTitle = StringSupport.trimOrNull(title);
        return this;
    }
  

	@Nullable
    public String getAuthnDomain() {
        return authnDomain;
    }

    /**
     * Stored untrimmed, unlike email and job title.
     */
    public Person setAuthnDomain(@Nonnull final String newAuthnDomain) {
        this.authnDomain = newAuthnDomain;
        return this;
    }
   

    /**
     * On load check values:
     *  - Phones not null: (it can be: phones.phoneList == null)
     * 
     * Init wrapper views
     */
    public void postLoad() {
        // prevent NPE
        if (phones == null) {
            // The null replacement must come before phones.init, or init would be called on null.
            phones = new Phones();
        }
        if (mainAddress == null) {
            mainAddress = new Address();
        }
        phones.init();
    }

    @Nullable
	public String getUsername() {
		return username;
	}

	public Person setUsername(String username) {
		this.username = username;
		return this;
	}
	
	public long getUserId() {
		return userId;
	}

	public Person setUserId(long userId) {
		this.userId = userId;
		return this;
	}


    @Override
	public boolean equals(Object obj) {
    	// Compares only the resource identity handled by the base class, scoped to Person, so two
    	// persons with the same id but different names are equal.
    	return isResourceIdentityEqual(Person.class, obj);
	}

	@Override
	public int hashCode() {
		return getResourceIdentityHashCode();
	}
	
	@Override
	public String toString() {
		// Language and timezone appear through their string getters, so only the locale and java
		// id are printed, not the entity ids; status is printed as its raw id, and username,
		// userId and authnDomain are left out.
		return populateToStringHelper(Objects.toStringHelper(Person.class))
			.add("status", statusId)
			.add("namePrefix", namePrefix)
			.add("givenName", givenName)
			.add("middleName", middleName)
			.add("surname", surname)
			.add("nameSuffix", nameSuffix)
			.add("preferredLanguage", getPreferredLanguage())
			.add("preferredTimezone", getPreferredTimezone())
			.add("preferredCurrency", preferredCurrency)
			.add("email", email)
			.add("jobTitle",jobTitle)
			.add("address", mainAddress)
			.add("phones", phones)
			.add("organization",organization)
			.toString();
	}

}
