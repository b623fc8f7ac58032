package com.beldero.platform.service.core.service.grant;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

/**
 * The grant of a service package to a person or organization.
 */
public class ServicePackageGrant extends AbstractRealmScopedResource<ServicePackageGrant> {

    /** Serial version UID. */
    private static final long serialVersionUID = -3191913723255767133L;

    /** The current state of the grant. */
    @Nullable
    private GrantStatus status = GrantStatus.ACTIVE;

    /** The reference to the entity to whom the package is granted. */
    @Nullable
    private ResourceReference grantee;

    /** The reference to the granted service package. */
    @Nullable
    private ResourceReference servicePackage;

    /** Whether or not the grant is organization administered. */
    private boolean organizationAdministered;

    /** Constructor. */
    public ServicePackageGrant() {
    }

    /**
     * Gets the current status of the grant.
     *
     * @return the current status of the grant
     */
    @Nullable
    public GrantStatus getStatus() {
        // Starts as ACTIVE for a new grant, so it can be null only if something sets it to null.
        return status;
    }

    /**
     * Sets the status of the grant.
     *
     * @param newStatus the status of the grant
     *
     * @return this grant
     */
    @Nonnull
    public ServicePackageGrant setStatus(@Nonnull final GrantStatus newStatus) {
        status = newStatus;
        return this;
    }

    /**
     * Gets a reference to the entity to whom access has been granted.
     *
     * @return a reference to the entity to whom access has been granted
     */
    @Nullable
    public ResourceReference getGrantee() {
        return grantee;
    }

    /**
     * Sets the resource reference of the resource that represents the entity to whom the grant belongs.
     *
     * @param newGrantee the resource reference of the resource that represents the entity to whom the grant belongs
     *
     * @return this grant
     */
    @Nonnull
    public ServicePackageGrant setGrantee(@Nonnull final ResourceReference newGrantee) {
        grantee = newGrantee;
        return this;
    }

    /**
     * Sets the resource reference of the person grantee from the person resource identifier.
     *
     * @param personId the person resource identifier
     *
     * @return this grant
     */
    @Nonnull
    public ServicePackageGrant setPersonGrantee(@Nonnull @NotEmpty final String personId) {
        // The type string "person" is what marks the grantee as a person; setting it replaces any
        // earlier grantee, whether person or organization.
        grantee = new ResourceReference(personId, "person");
        return this;
    }

    /**
     * Sets the resource reference of the organization grantee from the organization resource identifier.
     *
     * @param organizationId the organization resource identifier
     *
     * @return this grant
     */
    @Nonnull
    public ServicePackageGrant setOrganizationGrantee(@Nonnull @NotEmpty final String organizationId) {
        // Uses the same grantee field as setPersonGrantee, so a grant holds exactly one grantee,
        // and the last setter called wins.
        grantee = new ResourceReference(organizationId, "organization");
        return this;
    }

    /**
     * Gets a reference to the service package which is granted.
     *
     * @return a reference to the service package which is granted
     */
    @Nullable
    public ResourceReference getServicePackage() {
        return servicePackage;
    }

    /**
     * Sets a reference to the service package which is granted.
     *
     * @param newServicePackage a reference to the service package which is granted
     *
     * @return this grant
     */
    @Nonnull
    public ServicePackageGrant setServicePackage(@Nonnull final ResourceReference newServicePackage) {
        servicePackage = newServicePackage;
        return this;
    }

    /**
     * Sets the identifier of the service package which is granted.
     *
     * @param id the identifier of the service package which is granted
     *
     * @return this grant
     */
    @Nonnull
    public ServicePackageGrant setServicePackageId(@Nonnull @NotEmpty final String id) {
        // The type string "servicePackage" matches the one ServicePackage uses for parent
        // references, so both point at the same kind of resource.
        servicePackage = new ResourceReference(id, "servicePackage");
        return this;
    }

    /**
     * Gets whether or not the grant is organization administered.
     *
     * @return whether or not the grant is organization administered
     */
    public boolean isOrganizationAdministered() {
        return organizationAdministered;
    }

    /**
     * Sets whether or not the grant is organization administered.
     *
     * @param administered whether or not the grant is organization administered
     *
     * @return this grant
     */
    @Nonnull
    public ServicePackageGrant setOrganizationAdministered(final boolean administered) {
        organizationAdministered = administered;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // Equality and hashing rest only on the resource identity, so status, grantee and the
        // granted package take no part in comparing grants.
        return isResourceIdentityEqual(ServicePackageGrant.class, obj);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return getResourceIdentityHashCode();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return populateToStringHelper(Objects.toStringHelper(ServicePackageGrant.class)).add("status", status).add("grantee", grantee)
                .add("servicePackage", servicePackage).add("organizationAdministered", organizationAdministered).toString();
    }
}
