package com.beldero.platform.service.core.service;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.NullableElements;
import com.beldero.core.support.constraint.Searchable;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A collection of services that are combined for the purpose of granting them. A package may specify restrictions on the services they contain.
 */
public class ServicePackage extends AbstractRealmScopedResource<ServicePackage> {

    /** Serial version UID. */
    private static final long serialVersionUID = -2910972999762507300L;

    /** The reference to the organization which owns this package. */
    @Nullable
    @Searchable
    private ResourceReference owningOrganization;

    /** The reference to this package's parent, if this package is to be completely enclosed by the parent. */
    @Nullable
    @Searchable
    private ResourceReference parentPackage;

    /** The collections of restrictions applied to the package. */
    @Nonnull
    @NullableElements
    private List<CodeRestriction> codeRestrictions = new ArrayList<CodeRestriction>();

    /** The terms and conditions of the package. */
    @Nonnull
    @NullableElements
    private Map<String, String> termsAndConditions = new HashMap<>();

    /** Whether or not the services in this package are protected. */
    private boolean protectionEnabled;

    /** Whether or not requests can be made for the services. */
    @Searchable(name = "requestable")
    private boolean requestsEnabled;

    /** Whether or not the services can be granted. */
    @Searchable(name = "grantable")
    private boolean grantsEnabled = true;

    /** Whether or not the code values in the package can be displayed. */
    private boolean displayEnabled = true;

    /** The default name used for display purposes. */
    @Nullable
    private String defaultName;

    /** The numeric identifier of the package. */
    private Long packageId;

    /** The human readable names of the package. */
    @Nonnull
    @NullableElements
    @Searchable(name = "name")
    private Map<String, String> names = new HashMap<>();

    /** The human readable descriptions of the package. */
    @Nonnull
    @NullableElements
    @Searchable(name = "description")
    private Map<String, String> descriptions = new HashMap<>();

    /** The human readable category of the package. */
    @Nonnull
    @NullableElements
    @Searchable(name = "category")
    private Map<String, String> categories = new HashMap<>();

    /**
     * These four approval and reason flags default to false and are only changed through their
     * setters; none of the other state is derived from them.
     */
    private boolean organizationAdminApprovalRequired;
    private boolean applicationAdminApprovalRequired;
    private boolean provisioningAdminApprovalRequired;
    private boolean userRequestReasonRequired;

    /** Constructor. */
    public ServicePackage() {
    }

    /**
     * Gets the parent package.
     *
     * @return the parent package
     */
    @Nullable
    public ResourceReference getParentPackage() {
        return parentPackage;
    }

    /**
     * Sets the reference to this code package's parent.
     *
     * @param ref the reference to this code package's parent
     *
     * @return this code package
     */
    @Nonnull
    public ServicePackage setParentPackage(@Nonnull final ResourceReference ref) {
        parentPackage = ref;
        return this;
    }

    /**
     * Sets the identifier of the resource that represents this package's parent.
     *
     * @param parentPackageId the identifier of the resource that represents the parent of this package
     *
     * @return this package
     */
    @Nonnull
    public ServicePackage setParentPackageId(@Nonnull @NotEmpty final String parentPackageId) {
        parentPackage = new ResourceReference(parentPackageId, "servicePackage");
        return this;
    }

    /**
     * Gets the names of the service package.
     *
     * @return the names of the service package
     */
    @Nonnull
    @NullableElements
    public Map<String, String> getNames() {
        return Collections.unmodifiableMap(names);
    }

    /**
     * Gets the descriptions of the service package.
     *
     * @return the descriptions of the service package
     */
    @Nonnull
    @NullableElements
    public Map<String, String> getDescriptions() {
        return Collections.unmodifiableMap(descriptions);
    }

    /**
     * Gets the default human readable name of the service package.
     *
     * @return the default human readable name of the service package
     */
    @Nullable
    public String getDefaultName() {
        // An explicit default name wins; otherwise the English entry of the names map is used,
        // keyed by the bare language code from Locale.ENGLISH, so a name added under a tag such as
        // "en-US" is not found here.
        if (defaultName != null) {
            return defaultName;
        } else {
            // Locale.ENGLISH.getLanguage() yields "en", the same key that setDefaultName writes,
            // so the two stay in step.
            final String en = Locale.ENGLISH.getLanguage();
            if (names.containsKey(en)) {
                return names.get(en);
            } else {
                return null;
            }
        }
    }

    /**
     * Sets the default name of the service package.
     *
     * @param name the default name of the service package
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setDefaultName(@Nonnull @NotEmpty final String name) {
        defaultName = name;
        // The default name is also stored as the English name, so setting it overwrites any
        // English entry already in the names map.
        names.put(Locale.ENGLISH.getLanguage(), name);
        return this;
    }

    /**
     * Sets the name of the service package in various languages.
     *
     * @param newNames the name of the service package in various languages
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setNames(final Map<String, String> newNames) {
        // The map is replaced rather than cleared, so unmodifiable views handed out earlier by
        // getNames keep showing the old contents.
        names = new HashMap<>();
        // A null argument leaves the package with no names at all, including any English name
        // written earlier by setDefaultName, though defaultName itself is kept.
        if (newNames != null) {
            for (final Map.Entry<String, String> name : newNames.entrySet()) {
                final String trimmedName = StringSupport.trimOrNull(name.getValue());
                // Values that are null or trim to nothing are dropped, so a blank entry removes
                // that language rather than storing an empty name.
                if (trimmedName == null) {
                    continue;
                }
                names.put(name.getKey(), trimmedName);
            }
        }
        return this;
    }

    /**
     * Adds a name of the service package.
     *
     * @param lang the language of the name
     * @param name the name of the service package in the given language
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage addName(@Nonnull @NotEmpty final String lang, @Nonnull @NotEmpty final String name) {
        // Unlike setNames, this does not drop a blank name; whatever the trim returns is stored as
        // given.
        names.put(lang, StringSupport.trim(name));
        return this;
    }

    /**
     * Adds a description of the service package.
     *
     * @param lang the language of the description
     * @param description the description of the service package in the given language
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage addDescription(@Nonnull @NotEmpty final String lang, @Nonnull @NotEmpty final String description) {
        descriptions.put(lang, StringSupport.trim(description));
        return this;
    }

    /**
     * Sets the descriptions of the service package.
     *
     * @param newDescriptions the descriptions of the service package
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setDescriptions(final Map<String, String> newDescriptions) {
        // Replaced rather than cleared, and null input leaves an empty map; blank values are
        // skipped the same way as for names.
        descriptions = new HashMap<>();
        if (newDescriptions != null) {
            for (final Map.Entry<String, String> description : newDescriptions.entrySet()) {
                final String trimmedDesc = StringSupport.trimOrNull(description.getValue());
                if (trimmedDesc == null) {
                    continue;
                }
                descriptions.put(description.getKey(), trimmedDesc);
            }
        }
        return this;
    }

    /**
     * Gets the different language category descriptions for the service package.
     *
     * @return the different language category descriptions for the service
     */
    @Nonnull
    @NullableElements
    public Map<String, String> getCategories() {
        return Collections.unmodifiableMap(categories);
    }

    /**
     * Sets the different language category descriptions for the service package.
     *
     * @param newCategories the different language category descriptions for the service
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setCategories(@Nonnull @NotEmpty final Map<String, String> newCategories) {
        // Although the parameter is marked non-null, null is tolerated and leaves an empty
        // category map; blank values are skipped.
        categories = new HashMap<>();
        if (newCategories != null) {
            for (final Map.Entry<String, String> category : newCategories.entrySet()) {
                final String trimmedCategory = StringSupport.trimOrNull(category.getValue());
                if (trimmedCategory == null) {
                    continue;
                }
                categories.put(category.getKey(), trimmedCategory);
            }
        }
        return this;
    }

    /**
     * Sets the different language category description for the service package.
     *
     * @param lang the language for the description
     * @param text the category description
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage addCategory(@Nonnull @NotEmpty final String lang, @Nonnull @NotEmpty final String text) {
        categories.put(lang, StringSupport.trim(text));
        return this;
    }

    /**
     * Gets a reference the organization which owns the service package.
     *
     * @return a reference the organization which owns the service package
     */
    @Nullable
    public ResourceReference getOwningOrganization() {
        return owningOrganization;
    }

    /**
     * Sets a reference the organization which owns the service package.
     *
     * @param ref a reference the organization which owns the service package
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setOwningOrganization(@Nonnull final ResourceReference ref) {
        owningOrganization = ref;
        return this;
    }

    /**
     * Sets a reference the organization which owns the service package.
     *
     * @param organizationId the identifier of the organization which owns the service package
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setOwningOrganizationId(@Nonnull @NotEmpty final String organizationId) {
        owningOrganization = new ResourceReference(organizationId, "organization");
        return this;
    }

    /**
     * Gets the terms and conditions for the package.
     *
     * @return the terms and conditions for the package
     */
    @Nonnull
    @NullableElements
    public Map<String, String> getTermsAndConditions() {
        return Collections.unmodifiableMap(termsAndConditions);
    }

    /**
     * Sets the terms and conditions for the package.
     *
     * @param tac the terms and conditions for the package
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setTermsAndConditions(@Nonnull final Map<String, String> tac) {
        // This is a copy without trimming or blank filtering, unlike the other set methods; later
        // changes to the argument map do not reach the package.
        termsAndConditions = new HashMap<>(tac);
        return this;
    }

    /**
     * Adds terms and conditions for the package.
     *
     * @param type the type of the terms and conditions
     * @param text the text of the terms and conditions
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage addTermsAndConditions(@Nonnull @NotEmpty final String type, @Nonnull @NotEmpty final String text) {
        termsAndConditions.put(type, StringSupport.trim(text));
        return this;
    }

    /**
     * Gets the code restrictions which apply to the package.
     *
     * @return the code restrictions which apply to the package
     */
    @Nonnull
    @NullableElements
    public List<CodeRestriction> getCodeRestrictions() {
        return Collections.unmodifiableList(codeRestrictions);
    }

    /**
     * Sets the code restrictions which apply to the package.
     *
     * @param restrictions the code restrictions which apply to the package.
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setCodeRestriction(@Nonnull @NonnullElements final List<CodeRestriction> restrictions) {
        // The list is copied, so the caller's list can change afterwards without touching the
        // package.
        codeRestrictions = new ArrayList<>(restrictions);
        return this;
    }

    /**
     * Adds a code restriction to the service package.
     *
     * @param restriction the code restriction to add
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage addCodeRestriction(@Nonnull final CodeRestriction restriction) {
        codeRestrictions.add(restriction);
        return this;
    }

    /**
     * Gets whether or not the services in the package are protected.
     *
     * @return true if the services in the package are protected, false if not
     */
    public boolean isProtectionEnabled() {
        return protectionEnabled;
    }

    /**
     * Sets whether or not the services in the package are protected.
     *
     * @param enabled whether or not the services in the package are protected
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setProtectionEnabled(final boolean enabled) {
        protectionEnabled = enabled;
        return this;
    }

    /**
     * Gets whether or not requests for the services in the package are allowed.
     *
     * @return true if requests for services in the package are allowed, false if not
     */
    public boolean isRequestsEnabled() {
        return requestsEnabled;
    }

    /**
     * Sets whether or not requests for the services in the package are allowed.
     *
     * @param enabled whether or not requests for the services in the package are allowed
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setRequestsEnabled(final boolean enabled) {
        requestsEnabled = enabled;
        return this;
    }

    /**
     * Gets whether or not the services in the package can be granted.
     *
     * @return true if services can be granted, false if not
     */
    public boolean isGrantsEnabled() {
        return grantsEnabled;
    }

    /**
     * Sets whether or not the services in the package can be granted.
     *
     * @param enabled whether or not the services in the package can be granted
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setGrantsEnabled(final boolean enabled) {
        grantsEnabled = enabled;
        return this;
    }

    /**
     * Gets whether or not the code values in the package can be displayed.
     *
     * @return true if the code values can be displayed, false if not
     */
    public boolean isDisplayEnabled() {
        return displayEnabled;
    }

    /**
     * Sets whether or not the code values in the package can be displayed.
     *
     * @param enabled whether or not the code values in the package can be displayed
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setDisplayEnabled(final boolean enabled) {
        displayEnabled = enabled;
        return this;
    }

    /**
     * Gets whether or not approval is required for granting of the package.
     *
     * @return true if approval is needed, false if not
     */
    public boolean isOrganizationAdminApprovalRequired() {
        return organizationAdminApprovalRequired;
    }

    /**
     * Sets whether or not approval is required for granting of the package.
     * 
     * @param required whether or not approval is required for granting of the package.
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setOrganizationAdminApprovalRequired(final boolean required) {
        organizationAdminApprovalRequired = required;
        return this;
    }

    /**
     * Gets whether or not application admin approval for granting is required.
     *
     * @return true if application admin approval is required, false if not
     */
    public boolean isApplicationAdminApprovalRequired() {
        return applicationAdminApprovalRequired;
    }

    /**
     * Sets whether or not application admin approval for granting is required.
     * 
     * @param required whether or not application admin approval for granting is required.
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setApplicationAdminApprovalRequired(final boolean required) {
        applicationAdminApprovalRequired = required;
        return this;
    }

    /**
     * Gets whether or not provisioning admin approval for granting is required.
     *
     * @return true if provisioning admin approval is required, false if not
     */
    public boolean isProvisioningAdminApprovalRequired() {
        return provisioningAdminApprovalRequired;
    }

    /**
     * Sets whether or not provisioning admin approval for granting is required.
     * 
     * @param required whether or not provisioning admin approval for granting is required.
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setProvisioningAdminApprovalRequired(final boolean required) {
        provisioningAdminApprovalRequired = required;
        return this;
    }

    /**
     * Gets whether or not a reason must be provided to the request for granting the package.
     *
     * @return true if a reason is required on requests, false if not
     */
    public boolean isUserRequestReasonRequired() {
        return userRequestReasonRequired;
    }

    /**
     * Sets whether or not a reason must be provided to the request for granting the package.
     * 
     * @param required whether or not a reason must be provided to the request for granting the package.
     *
     * @return this service package
     */
    @Nonnull
    public ServicePackage setUserRequestReasonRequired(final boolean required) {
        userRequestReasonRequired = required;
        return this;
    }

    /**
     * Gets the numeric identifier of the package.
     *
     * @return the numeric identifier of the package
     */
    @Nonnull
    public Long getPackageId() {
        // The field starts out null, so this returns null until setPackageId is called, despite
        // the non-null annotation.
        return packageId;
    }

    /**
     * Sets the numeric identifier of the package.
     *
     * @param newPackageId the numeric identifier of the package
     *
     * @return this service package
     */
    public ServicePackage setPackageId(@Nonnull final Long newPackageId) {
        packageId = newPackageId;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object obj) {
        // Equality and hashing use only the resource identity from the base class, so two packages
        // with the same identity are equal even if names, flags or restrictions differ.
        return isResourceIdentityEqual(ServicePackage.class, obj);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return getResourceIdentityHashCode();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // getDefaultName() is used here instead of the field, so the output shows the English name
        // as a fallback when no default name was set.
        return populateToStringHelper(Objects.toStringHelper(ServicePackage.class)).add("owningOrganization", owningOrganization)
                .add("parentPackage", parentPackage).add("termsAndConditions", termsAndConditions).add("restrictions", codeRestrictions)
                .add("protectionEnabled", protectionEnabled).add("requestsEnabled", requestsEnabled).add("grantsEnabled", grantsEnabled)
                .add("displayEnabled", displayEnabled).add("defaultName", getDefaultName()).add("name", names)
                .add("description", descriptions).add("category", categories)
                .add("organizationAdminApprovalRequired", organizationAdminApprovalRequired)
                .add("applicationAdminApprovalRequired", applicationAdminApprovalRequired)
                .add("provisioningAdminApprovalRequired", provisioningAdminApprovalRequired)
                .add("userRequestReasonRequired", userRequestReasonRequired).add("packageId", packageId).toString();
    }
}
