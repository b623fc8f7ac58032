/*
 * Writes a ServicePackage as JSON on top of the object from the realm-scoped base writer, using
 * the property names ServicePackageReader reads. Localized maps and terms and conditions go
 * through ServiceJsonpSupport.writeMap with the same entry field names the reader passes to
 * readMap. Approvals and code restrictions are written only when non-empty. All five boolean flags
 * are always written, so the reader's presence checks find them.
 */
package com.beldero.platform.service.core.service.io.jsonp;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.service.core.service.CodeRestriction;
import com.beldero.platform.service.core.service.ServiceJsonpSupport;
import com.beldero.platform.service.core.service.ServicePackage;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.google.common.net.MediaType;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/**
 * A service package resource writer that converts a ServicePackage to JSON
 */
public class ServicePackageWriter extends AbstractRealmScopedResourceWriter<ServicePackage> {

    /**
     * Emits the approval strings in a fixed order: organization, application, provisioning. The
     * property is left out entirely when no approval is required, and the reader then leaves all
     * three flags as they were.
     */
    private void writeApprovalRequirements(@Nonnull final ServicePackage pkg, @Nonnull final JsonObjectBuilder builder) {

        final JsonArrayBuilder approvalsBuilder = Json.createArrayBuilder();
        if (pkg.isOrganizationAdminApprovalRequired()) {
            approvalsBuilder.add(ServicePackageConstants.ORG_ADMIN_APPROVAL_PROP_NAME);
        }

        if (pkg.isApplicationAdminApprovalRequired()) {
            approvalsBuilder.add(ServicePackageConstants.APPLICATION_ADMIN_PROP_NAME);
        }

        if (pkg.isProvisioningAdminApprovalRequired()) {
            approvalsBuilder.add(ServicePackageConstants.PROVISIONING_ADMIN_PROP_NAME);
        }

        final JsonArray approvals = approvalsBuilder.build();
        if (!approvals.isEmpty()) {
            builder.add(ServicePackageConstants.APPROVAL_REQUIREMENTS_PROP_NAME, approvals);
        }

    }

    @Nonnull
    @Override
    protected JsonObjectBuilder writeResource(@Nonnull final MediaType mediaType, @Nonnull final ServicePackage pkg) {
        final JsonObjectBuilder builder = super.writeResource(mediaType, pkg);

        ServiceJsonpSupport.writeMap(builder, pkg.getNames(), ServicePackageConstants.NAME_PROP_NAME, ServicePackageConstants.LANG_PROP_NAME,
                ServicePackageConstants.TEXT_PROP_NAME);
        ServiceJsonpSupport.writeMap(builder, pkg.getDescriptions(), ServicePackageConstants.DESCRIPTION_PROP_NAME,
                ServicePackageConstants.LANG_PROP_NAME, ServicePackageConstants.TEXT_PROP_NAME);

        // Terms and conditions use type and tacId as entry field names, matching the map the
        // reader builds from type to tacId.
        ServiceJsonpSupport.writeMap(builder, pkg.getTermsAndConditions(), ServicePackageConstants.TERMS_AND_CONDITIONS_PROP_NAME,
                ServicePackageConstants.TYPE_PROP_NAME, ServicePackageConstants.TAC_ID_PROP_NAME);

        ServiceJsonpSupport.writeMap(builder, pkg.getCategories(), ServicePackageConstants.CATEGORY_PROP_NAME,
                ServicePackageConstants.LANG_PROP_NAME, ServicePackageConstants.TEXT_PROP_NAME);

        // The parent is optional and written only when set, while the owning organization is
        // written for every package.
        if (pkg.getParentPackage() != null) {
            writeResourceReference(ServicePackageConstants.PARENT_PROP_NAME, pkg.getParentPackage(), builder);
        }
        writeResourceReference(ServicePackageConstants.OWNING_ORGANIZATION_PROP_NAME, pkg.getOwningOrganization(), builder);
        writeApprovalRequirements(pkg, builder);

        // Each restriction becomes an object holding requestorType and the lower-cased CodeType
        // name, e.g. CodeType.INVALID is written as "invalid", which the reader upper-cases back
        // to INVALID.
        if (!pkg.getCodeRestrictions().isEmpty()) {
            final JsonArrayBuilder codeRestrictionsJson = Json.createArrayBuilder();
            for (final CodeRestriction restriction : pkg.getCodeRestrictions()) {
                final JsonObjectBuilder restrictionJson = Json.createObjectBuilder();
                restrictionJson.add(ServicePackageConstants.REQUESTOR_TYPE_PROP_NAME, restriction.getRequestorType());
                restrictionJson.add(ServicePackageConstants.RESTRICTION_PROP_NAME, restriction.getRestriction().toString().toLowerCase());
                codeRestrictionsJson.add(restrictionJson);
            }
            builder.add(ServicePackageConstants.CODE_RESTRICTIONS_PROP_NAME, codeRestrictionsJson);
        }

        // Flags are written even when false, so the reader sees every key and sets each flag
        // explicitly instead of keeping an older value.
        builder.add(ServicePackageConstants.PROTECTED_PROP_NAME, pkg.isProtectionEnabled());
        builder.add(ServicePackageConstants.REQUESTABLE_PROP_NAME, pkg.isRequestsEnabled());
        builder.add(ServicePackageConstants.GRANTABLE_PROP_NAME, pkg.isGrantsEnabled());
        builder.add(ServicePackageConstants.DISPLAYABLE_PROP_NAME, pkg.isDisplayEnabled());
        builder.add(ServicePackageConstants.REASON_REQUIRED_PROP_NAME, pkg.isUserRequestReasonRequired());

        return builder;
    }

    @Nonnull
    @Override
    @SuppressWarnings("unchecked")
    public Class<ServicePackage> getResourceType() {
        return ServicePackage.class;
    }

    @Override
    public boolean isWritable(@Nonnull final Class klass, @Nonnull final MediaType mediaType) {
        // Accepts only a media type that ServiceJsonpSupport.isMediaTypeSame treats as the service
        // package type, whatever class is passed.
        return ServiceJsonpSupport.isMediaTypeSame(SupportedMediaType.SERVICE_PACKAGE_MT, mediaType);
    }
}
