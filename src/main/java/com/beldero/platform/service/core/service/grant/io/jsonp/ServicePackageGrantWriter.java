/*
 * Builds the JSON form of a ServicePackageGrant on top of the object started by the realm-scoped
 * base writer. The status is written as the lower-cased enum name. The grantee and service package
 * references are added only when set, which matches the properties ServicePackageGrantReader reads
 * back.
 */
package com.beldero.platform.service.core.service.grant.io.jsonp;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.service.core.service.ServiceJsonpSupport;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.beldero.platform.service.core.service.grant.ServicePackageGrant;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

/**
 * A service package grant resource writer that converts a service package grant resource to its JSON representation
 */
public class ServicePackageGrantWriter extends AbstractRealmScopedResourceWriter<ServicePackageGrant> {

    @Nonnull
    @Override
    protected JsonObjectBuilder writeResource(@Nonnull final MediaType mediaType, @Nonnull final ServicePackageGrant grant) {
        final JsonObjectBuilder root = super.writeResource(mediaType, grant);
        // Lower-casing pairs with the reader's upper-casing, e.g. GrantStatus.INVALID is written
        // as "invalid" and read back as INVALID.
        JsonpSupport.addPropertyIfNonnullValue(root, ServicePackageGrantConstants.STATUS_PROP_NAME, grant.getStatus().toString()
                .toLowerCase());
        // Null references are skipped, so the property is left out of the JSON when no grantee is
        // set.
        if (grant.getGrantee() != null) {
            writeResourceReference(ServicePackageGrantConstants.GRANTEE_PROP_NAME, grant.getGrantee(), root);
        }
        if (grant.getServicePackage() != null) {
            writeResourceReference(ServicePackageGrantConstants.PACKAGE_PROP_NAME, grant.getServicePackage(), root);
        }
        return root;
    }

    @Nonnull
    @Override
    @SuppressWarnings("unchecked")
    public Class<ServicePackageGrant> getResourceType() {
        return ServicePackageGrant.class;
    }

    @Override
    public boolean isWritable(@Nonnull final Class klass, @Nonnull final MediaType mediaType) {
        return ServiceJsonpSupport.isMediaTypeSame(SupportedMediaType.SERVICE_PACKAGE_GRANT_MT, mediaType);
    }
}
