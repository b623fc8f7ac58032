/*
 * Reads a JSON object into a ServicePackageGrant. The realm-scoped base reader handles the common
 * properties, then the status, grantee and service package are copied onto the grant when present.
 * Absent or empty properties leave the grant's existing values untouched, so this reader never
 * clears a field. It uses the property names shared with ServicePackageGrantWriter and upper-cases
 * the writer's lower-case status text back to an enum constant.
 */
package com.beldero.platform.service.core.service.grant.io.jsonp;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.service.core.service.ServiceJsonpSupport;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.beldero.platform.service.core.service.grant.GrantStatus;
import com.beldero.platform.service.core.service.grant.ServicePackageGrant;
import com.google.common.base.Enums;
import com.google.common.base.Optional;
import com.google.common.net.MediaType;

import javax.json.JsonObject;
import javax.json.JsonString;

/**
 * A service package grant resource reader that converts a JSON representation of a service package grant resource to a ServicePackageGrant instance
 */
public class ServicePackageGrantReader extends AbstractRealmScopedResourceReader<ServicePackageGrant> {

    /**
     * Matches the status case-insensitively by upper-casing it before the enum lookup. A missing
     * or empty status is skipped. Text that names no GrantStatus constant becomes
     * GrantStatus.INVALID instead of failing the read, e.g. "zzz" is looked up as ZZZ and, with no
     * such constant, sets INVALID.
     */
    private void readStatus(@Nonnull final JsonObject json, @Nonnull final ServicePackageGrant grant) {
        final JsonString jsonString = json.getJsonString(ServicePackageGrantConstants.STATUS_PROP_NAME);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            final Optional<GrantStatus> status = Enums.getIfPresent(GrantStatus.class, jsonString.getString().toUpperCase());
            if (!status.isPresent()) {
                grant.setStatus(GrantStatus.INVALID);
            } else {
                grant.setStatus(status.get());
            }
        }
    }

    private void readGrantee(@Nonnull final JsonObject json, @Nonnull final ServicePackageGrant grant) {
        // readResourceReference can return null, and in that case the grantee is left as it was.
        final ResourceReference granteeRef = readResourceReference(json.getJsonObject(ServicePackageGrantConstants.GRANTEE_PROP_NAME));
        if (granteeRef != null) {
            grant.setGrantee(granteeRef);
        }
    }

    private void readServicePackage(@Nonnull final JsonObject json, @Nonnull final ServicePackageGrant grant) {
        final ResourceReference packageRef = readResourceReference(json.getJsonObject(ServicePackageGrantConstants.PACKAGE_PROP_NAME));
        if (packageRef != null) {
            grant.setServicePackage(packageRef);
        }
    }

    @Nonnull
    @Override
    protected ServicePackageGrant createResource(@Nonnull final MediaType mediaType) {
        return new ServicePackageGrant();
    }

    @Nonnull
    @Override
    protected ServicePackageGrant readResource(@Nonnull final MediaType mediaType, @Nonnull final JsonObject json) {
        // The base reader supplies the grant with its common properties already read, and the
        // grant-specific steps below fill the rest of it.
        final ServicePackageGrant grant = super.readResource(mediaType, json);
        readStatus(json, grant);
        readGrantee(json, grant);
        readServicePackage(json, grant);
        return grant;
    }

    @Nonnull
    @Override
    @SuppressWarnings("unchecked")
    public Class<ServicePackageGrant> getResourceType() {
        return ServicePackageGrant.class;
    }

    @Override
    public boolean isReadable(@Nonnull final MediaType mediaType) {
        // Accepts only a media type that ServiceJsonpSupport.isMediaTypeSame treats as the service
        // package grant type.
        return ServiceJsonpSupport.isMediaTypeSame(SupportedMediaType.SERVICE_PACKAGE_GRANT_MT, mediaType);
    }
}
