package com.beldero.platform.service.client.service.grant;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.service.core.service.grant.ServicePackageGrant;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

/**
 * Service Package Grant resource client
 * 
 * 
 */
public interface ServicePackageGrantClient extends ResourceClient<ServicePackageGrant>
{

    /**
     * Search Package Grants with page specifications for a person
     * 
     * @param personId
     *            - person id
     * @param httpContext
     *            - http context for communication
     * @param page
     *            - page specification
     * @return Future callback object
     */
    @Nonnull
    CheckedFuture<Iterable<ServicePackageGrant>, ServiceException> searchPersonGrants(@Nonnull @NotEmpty String personId, @Nonnull final HttpContext httpContext, @Nonnull Page page);

    /**
     * Search Package Grants with page specifications for an organization
     * 
     * @param organizationId
     *            - organization id
     * @param httpContext
     *            - http context for communication
     * @param page
     *            - page specification
     * @return Future callback object
     */
    @Nonnull
    CheckedFuture<Iterable<ServicePackageGrant>, ServiceException> searchOrganizationGrants(@Nonnull @NotEmpty String organizationId, @Nonnull final HttpContext httpContext, @Nonnull Page page);

    /**
     * Get the grant for a particular person and service package
     * 
     * @param personId
     *            - person id
     * @param packageId
     *            - service package id
     * @param httpContext
     *            - http context
     * @return Future Service Package Grant object
     */
    @Nonnull
    CheckedFuture<ServicePackageGrant, ServiceException> getPersonGrant(@Nonnull @NotEmpty String personId, @Nonnull @NotEmpty String packageId, @Nonnull final HttpContext httpContext);

    /**
     * Get the grant for a particular organization and service package
     * 
     * @param organizationId
     *            - organization id
     * @param packageId
     *            - service package id
     * @param httpContext
     *            - http context
     * @return Future Service Package Grant object
     */
    @Nonnull
    CheckedFuture<ServicePackageGrant, ServiceException> getOrganizationGrant(@Nonnull @NotEmpty String organizationId, @Nonnull @NotEmpty String packageId,
            @Nonnull final HttpContext httpContext);

    /**
     * Assign a grant to a person for a service Package
     * 
     * @param personId
     *            - grantee id to be used
     * @param packageId
     *            - service package id to be used
     * @param httpContext
     *            - http context
     * @return ServicePackageGrant object
     */
    @Nonnull
    CheckedFuture<ServicePackageGrant, ServiceException> assignPersonGrant(@Nonnull @NotEmpty String personId, @Nonnull @NotEmpty String packageId, @Nonnull final HttpContext httpContext);

    /**
     * Assign a grant to an organization for a service Package
     * 
     * @param organizationId
     *            - grantee id to be used
     * @param packageId
     *            - service package id to be used
     * @param httpContext
     *            - http context
     * @return ServicePackageGrant object
     */
    @Nonnull
    CheckedFuture<ServicePackageGrant, ServiceException> assignOrganizationGrant(@Nonnull @NotEmpty String organizationId, @Nonnull @NotEmpty String packageId,
            @Nonnull final HttpContext httpContext);

}
