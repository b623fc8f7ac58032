package com.beldero.platform.organization.core.organization;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.Searchable;
import com.beldero.platform.legacy.address.Address;
import com.beldero.platform.legacy.phone.Phones;
import com.google.common.base.Objects;
import com.google.common.base.Objects.ToStringHelper;

/**
 * Represents an organization.
 */
public class Organization extends AbstractRealmScopedResource<Organization> {
    /**
     * Fixed serial version; changing it breaks deserialization of instances serialized with the
     * current value.
     */
    private static final long serialVersionUID = 1742842823432l;

    /**
     * Not read or written by the JSON reader and writer; it appears only in toString, so it does
     * not survive a JSON round trip.
     */
    private long organizationId;
    private Status status;
    /**
     * Parent, root and name carry the Searchable marker; the other fields do not.
     */
    @Searchable
    private ResourceReference parentOrganization;
    @Searchable
    private ResourceReference rootOrganization;
    @Searchable
    private String name;
    private Address address;
    private Phones phones;
    private String email;
    private String url;
    /**
     * Copied to and from JSON under "authDomain" as-is, with no format check here.
     */
    private String authDomain;
    private String organizationType;
    private String organizationSubtype;
    private String accountNumber;
    private String externalCode;
    /**
     * Kept as a string, so leading zeros in the value are preserved through read and write.
     */
    private String duns;
    private String classification;
    /**
     * Defaults to false on a new instance, but the reader sets it to true when the JSON omits
     * "public".
     */
    private boolean publicOrganization;
    private ResourceReference passwordPolicy;
    private ResourceReference authenticationPolicy;

    /**
     * Returns the organizationId.
     * 
     * @return long representing the organizationId.
     */
    public long getOrganizationId() {
        return organizationId;
    }

    /**
     * Sets the organizationId.
     * 
     * @param id an id.
     * @return this organization.
     */
    @Nonnull
    public Organization setOrganizationId(long id) {
        this.organizationId = id;
        return this;
    }

    /**
     * Returns the {@link Status}.
     * 
     * @return status the {@link Status}
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Sets the {@link Status}.
     * 
     * @param newStatus the new status.
     * @return this organization.
     */
    @Nonnull
    public Organization setStatus(@Nullable Status newStatus) {
        this.status = newStatus;
        return this;
    }

    /**
     * Gets the parent organization.
     * 
     * @return the parent organization.
     */
    public ResourceReference getParentOrganization() {
        return parentOrganization;
    }

    /**
     * Sets the parent organization.
     * 
     * @param newParentOrganization the new parent organization.
     * @return this organization.
     */
    @Nonnull
    public Organization setParentOrganization(@Nullable ResourceReference newParentOrganization) {
        this.parentOrganization = newParentOrganization;
        return this;
    }

    /**
     * Sets the parent resource id.
     * 
     * @param id resource id
     * @return this organization.
     */
    @Nonnull
    public Organization setParentOrganizationId(@Nonnull @NotEmpty String id) {
        // Builds a reference typed "organization"; the id is taken as given, so the caller must
        // pass a non-empty value.
        this.parentOrganization = new ResourceReference(id, "organization");
        return this;
    }

    /**
     * Gets the root organization.
     * 
     * @return the root organization.
     */
    public ResourceReference getRootOrganization() {
        return rootOrganization;
    }

    /**
     * Sets the root organization.
     * 
     * @param newRootOrganization the new root organization.
     * @return this organization.
     */
    @Nonnull
    public Organization setRootOrganization(@Nonnull ResourceReference newRootOrganization) {
        // Marked non-null, yet nothing here rejects null; the reader only calls this with a parsed
        // reference.
        this.rootOrganization = newRootOrganization;
        return this;
    }

    /**
     * Sets the root resource id.
     * 
     * @param id resource id
     * @return this organization.
     */
    @Nonnull
    public Organization setRootOrganizationId(@Nonnull @NotEmpty String id) {
        // Same reference type as the parent setter, so root and parent ids share one namespace.
        this.rootOrganization = new ResourceReference(id, "organization");
        return this;
    }

    /**
     * Returns the name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     * 
     * @param newName the new name
     * @return this organization.
     */
    @Nonnull
    public Organization setName(@Nonnull @NotEmpty String newName) {
        // The reader only calls this with a non-empty string, keeping the NotEmpty rule for JSON
        // input.
        this.name = newName;
        return this;
    }

    /**
     * Returns the address.
     * 
     * @return the address
     */
    public Address getAddress() {
        return address;
    }

    /**
     * Sets the address.
     * 
     * 
     * @param newAddress the new address
     * @return this organization.
     */
    @Nonnull
    public Organization setAddress(@Nonnull Address newAddress) {
        // Only one address is held; the reader keeps the first usable entry of the JSON array and
        // the writer emits a one-element array.
        this.address = newAddress;
        return this;
    }

    /**
     * Gets the phones.
     * 
     * @return the phones
     */
    public Phones getPhones() {
        return phones;
    }

    /**
     * Sets the phones.
     * 
     * @param newPhones the new phones.
     * @return this organization.
     */
    @Nonnull
    public Organization setPhones(@Nullable Phones newPhones) {
        // Null clears the phones; the writer then omits the "phones" property entirely.
        this.phones = newPhones;
        return this;
    }

    /**
     * Returns the e-mail.
     * 
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the e-mail
     * 
     * @param newEmail the new email
     * @return this organization.
     */
    @Nonnull
    public Organization setEmail(@Nullable String newEmail) {
        this.email = newEmail;
        return this;
    }

    /**
     * Returns the URL.
     * 
     * @return the URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the url.
     * 
     * @param newUrl the new url
     * @return this organization.
     */
    @Nonnull
    public Organization setUrl(@Nullable String newUrl) {
        this.url = newUrl;
        return this;
    }

    /**
     * Gets the authDomain.
     * 
     * @return the authDomain
     */
    public String getAuthDomain() {
        return authDomain;
    }

    /**
     * Sets the authDomain.
     * 
     * @param newAuthDomain the new authDomain
     * @return this organization.
     */
    @Nonnull
    public Organization setAuthDomain(@Nullable String newAuthDomain) {
        this.authDomain = newAuthDomain;
        return this;
    }

    /**
     * Gets the organization type.
     * 
     * @return the organization type
     */
    public String getOrganizationType() {
        return organizationType;
    }

    /**
     * Sets the organization type.
     * 
     * @param newOrganizationType the new organization type
     * @return this organization.
     */
    @Nonnull
    public Organization setOrganizationType(@Nonnull @NotEmpty String newOrganizationType) {
        // The reader skips empty or missing values, so this stays null rather than empty after
        // reading.
        this.organizationType = newOrganizationType;
        return this;
    }

    /**
     * Returns the organization sub type.
     * 
     * @return the organization sub type
     */
    public String getOrganizationSubtype() {
        return organizationSubtype;
    }

    /**
     * Sets the organization sub type
     * 
     * @param newOrganizationSubtype the new organization sub type
     * @return this organization.
     */
    @Nonnull
    public Organization setOrganizationSubtype(@Nullable String newOrganizationSubtype) {
        this.organizationSubtype = newOrganizationSubtype;
        return this;
    }

    /**
     * Returns the account number.
     * 
     * @return the account number
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Sets the account number
     * 
     * @param newAccountNumber the new account number
     * @return this organization.
     */
    @Nonnull
    public Organization setAccountNumber(@Nullable String newAccountNumber) {
        this.accountNumber = newAccountNumber;
        return this;
    }

    /**
     * Gets the external code.
     * 
     * @return external code
     */
    public String getExternalCode() {
        return externalCode;
    }

    /**
     * Sets the external code
     * 
     * @param newExternalCode the new external code
     * @return this organization.
     */
    @Nonnull
    public Organization setExternalCode(@Nullable String newExternalCode) {
        this.externalCode = newExternalCode;
        return this;
    }

    /**
     * Gets the dun's.
     * 
     * @return the dun's
     */
    public String getDuns() {
        return duns;
    }

    /**
     * Sets the dun's
     * 
     * @param newDuns the new dun's
     * @return this organization.
     */
    @Nonnull
    public Organization setDuns(@Nullable String newDuns) {
        this.duns = newDuns;
        return this;
    }

    /**
     * Gets the classification.
     * 
     * @return the classification
     */
    public String getClassification() {
        return classification;
    }

    /**
     * Sets the classification.
     * 
     * @param newClassification the new classification
     * @return this organization.
     */
    @Nonnull
    public Organization setClassification(@Nullable String newClassification) {
        this.classification = newClassification;
        return this;
    }

    /**
     * Return whether organization is public.
     * 
     * @return true if organization is public, false otherwise.
     */
    public boolean isPublicOrganization() {
        return publicOrganization;
    }

    /**
     * Set whether organization is public
     * 
     * @param newPublicOrganization true if this organization is public, false otherwise.
     * @return this organization.
     */
    @Nonnull
    public Organization setPublicOrganization(@Nullable boolean newPublicOrganization) {
        // The Nullable marker has no effect on a primitive; the value is always true or false.
        this.publicOrganization = newPublicOrganization;
        return this;
    }

    /**
     * Gets the password policy associated with the organization.
     * 
     * @return the password policy.
     */
    public ResourceReference getPasswordPolicy() {
        return passwordPolicy;
    }

    /**
     * Sets the password policy.
     * 
     * @param newPasswordPolicy the new password policy
     * @return this organization.
     */
    @Nonnull
    public Organization setPasswordPolicy(@Nullable ResourceReference newPasswordPolicy) {
        this.passwordPolicy = newPasswordPolicy;
        return this;
    }

    /**
     * Sets the password policy id.
     * 
     * @param id resource id
     * @return this organization.
     */
    @Nonnull
    public Organization setPasswordPolicyId(@Nonnull @NotEmpty String id) {
        // Reference type here is "passwordPolicy", not "organization", so the id setters are not
        // interchangeable.
        this.passwordPolicy = new ResourceReference(id, "passwordPolicy");
        return this;
    }

    /**
     * Gets the authentication policy associated with the organization.
     * 
     * @return the authentication policy.
     */
    public ResourceReference getAuthenticationPolicy() {
        return authenticationPolicy;
    }

    /**
     * Sets the authentication policy.
     * 
     * @param newAuthenticationPolicy the new authentication policy
     * @return this organization.
     */
    @Nonnull
    public Organization setAuthenticationPolicy(@Nullable ResourceReference newAuthenticationPolicy) {
        this.authenticationPolicy = newAuthenticationPolicy;
        return this;
    }

    /**
     * Sets the authentication policy id.
     * 
     * @param id resource id
     * @return this organization.
     */
    @Nonnull
    public Organization setAuthenticationPolicyId(@Nonnull @NotEmpty String id) {
        // Reference type here is "authenticationPolicy".
        this.authenticationPolicy = new ResourceReference(id, "authenticationPolicy");
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        // Hash and equality depend only on resource identity from the base class, so two
        // organizations with the same identity but different fields are equal. Final so subclasses
        // cannot break this contract.
        return getResourceIdentityHashCode();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean equals(@Nonnull Object obj) {
        // Passing Organization.class limits equality to this type; a different resource type with
        // the same identity is not equal.
        return isResourceIdentityEqual(Organization.class, obj);
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull
    @NotEmpty
    public final String toString() {
        // Base-class fields come first, then every field here, including the ones the JSON writer
        // never emits such as organizationId.
        ToStringHelper tsh = populateToStringHelper(Objects.toStringHelper(this)).add("organizationId", organizationId)
                .add("status", status).add("parentOrganization", parentOrganization)
                .add("rootOrganization", rootOrganization).add("name", name).add("address", address)
                .add("phones", phones).add("email", email).add("url", url).add("authDomain", authDomain)
                .add("organizationType", organizationType).add("organizationSubtype", organizationSubtype)
                .add("accountNumber", accountNumber).add("externalCode", externalCode).add("duns", duns)
                .add("classification", classification).add("public", publicOrganization)
                .add("passwordPolicy", passwordPolicy).add("authenticationPolicy", authenticationPolicy);
        return tsh.toString();
    }
}
