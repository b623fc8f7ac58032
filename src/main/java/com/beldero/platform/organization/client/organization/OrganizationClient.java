package com.beldero.platform.organization.client.organization;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.NamedResourceReference;
import com.beldero.core.http.service.core.ResourceReferenceNode;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.organization.core.organization.Organization;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

/**
 * Client for the organization resource; besides the inherited resource operations it fetches the
 * partner hierarchy below one organization, returned as a future that fails with ServiceException.
 */
public interface OrganizationClient extends ResourceClient<Organization> {

    /***
     * Return hierarchy of partners having particular reference organization as its parent.
     * 
     * @param referenceId organization identifier, which will be referred as parent.
     * @param context client context to allow access to service features
     * @return hierarchy which contains references to organizations.
     */
    CheckedFuture<ResourceReferenceNode<NamedResourceReference>, ServiceException> getHierarchy(
            @Nonnull @NotEmpty String referenceId, @Nonnull HttpContext context);

}
