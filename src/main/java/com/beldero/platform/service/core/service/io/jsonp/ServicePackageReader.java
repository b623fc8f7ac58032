/*
 * Turns a JSON object into a ServicePackage. After the realm-scoped base reader fills the common
 * properties, readResource copies in order: localized names and descriptions, terms and
 * conditions, code restrictions, categories, approval requirements, parent and owning-organization
 * references, and the boolean flags. Each step reads only its own property and writes to the same
 * package, so no step relies on another's result. Names, descriptions, categories, terms and code
 * restrictions are always replaced, while references, approvals and flags change only when the
 * JSON carries them.
 */
package com.beldero.platform.service.core.service.io.jsonp;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.service.core.service.CodeRestriction;
import com.beldero.platform.service.core.service.CodeType;
import com.beldero.platform.service.core.service.ServiceJsonpSupport;
import com.beldero.platform.service.core.service.ServicePackage;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.google.common.base.Enums;
import com.google.common.net.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * A service package resource reader that converts a JSON representation of a service package resource to a ServicePackage instance
 */
public class ServicePackageReader extends AbstractRealmScopedResourceReader<ServicePackage> {

    /**
     * Builds a map from lower-cased type to tacId. Non-object entries are skipped, and a missing
     * or empty type or tacId is stored as null. A later entry with the same type replaces an
     * earlier one, e.g. [{type:"A",tacId:"1"},{type:"a",tacId:"2"}] yields {a=2}.
     */
    private void readTermsAndConditions(@Nonnull final JsonObject json, @Nonnull final ServicePackage pkg) {
        final Map<String, String> termsAndConditions = new HashMap<>();
        final JsonArray jsonArray = json.getJsonArray(ServicePackageConstants.TERMS_AND_CONDITIONS_PROP_NAME);
        if (jsonArray != null) {
            for (final JsonValue value : jsonArray) {
                String type = null;
                String tacId = null;
                if (!JsonpSupport.isObject(value)) {
                    continue;
                }
                final JsonObject jsonObject = (JsonObject) value;
                if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonObject.getJsonString(ServicePackageConstants.TYPE_PROP_NAME))) {
                    type = jsonObject.getJsonString(ServicePackageConstants.TYPE_PROP_NAME).getString().toLowerCase();
                }
                if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonObject.getJsonString(ServicePackageConstants.TAC_ID_PROP_NAME))) {
                    tacId = jsonObject.getJsonString(ServicePackageConstants.TAC_ID_PROP_NAME).getString();
                }
                termsAndConditions.put(type, tacId);
            }
        }
        // Set even when the array is absent, in which case the package ends up with an empty map.
        pkg.setTermsAndConditions(termsAndConditions);
    }

    /**
     * Keeps one CodeRestriction per object entry, in array order, and drops entries that are not
     * objects. A missing or empty requestorType becomes null, while the restriction is always
     * resolved to a CodeType through getRestriction.
     */
    private void readCodeRestrictions(@Nonnull final JsonObject json, @Nonnull final ServicePackage pkg) {
        final List<CodeRestriction> codeRestrictions = new ArrayList<>();
        final JsonArray jsonArray = json.getJsonArray(ServicePackageConstants.CODE_RESTRICTIONS_PROP_NAME);
        if (jsonArray != null) {
            for (final JsonValue value : jsonArray) {
                String requestorType = null;
                if (!JsonpSupport.isObject(value)) {
                    continue;
                }
                final JsonObject jsonObject = (JsonObject) value;
                if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonObject.getJsonString(ServicePackageConstants.REQUESTOR_TYPE_PROP_NAME))) {
                    requestorType = jsonObject.getJsonString(ServicePackageConstants.REQUESTOR_TYPE_PROP_NAME).getString();
                }
                final CodeType restriction = getRestriction(jsonObject.getJsonString(ServicePackageConstants.RESTRICTION_PROP_NAME));

                codeRestrictions.add(new CodeRestriction(requestorType, restriction));
            }
        }

        // When the array is absent, this replaces the restrictions with an empty list.
        pkg.setCodeRestriction(codeRestrictions);
    }

    /**
     * Maps the restriction text onto CodeType case-insensitively. An absent or empty value gives
     * MISSING, and a name with no matching constant gives INVALID, e.g. "Foo" is looked up as FOO
     * and becomes INVALID unless that constant exists.
     */
    private CodeType getRestriction(@Nullable final JsonString json) {
        if (JsonpSupport.isJsonStringPropertyEmptyOrNull(json)) {
            return CodeType.MISSING;
        }

        if (!Enums.getIfPresent(CodeType.class, json.getString().toUpperCase()).isPresent()) {
            return CodeType.INVALID;
        }

        // The lookup is repeated here. The check above guarantees the constant is present, so
        // get() cannot fail.
        return Enums.getIfPresent(CodeType.class, json.getString().toUpperCase()).get();
    }

    private void readCategories(@Nonnull final JsonObject json, @Nonnull final ServicePackage pkg) {
        final Map<String, String> categories = ServiceJsonpSupport.readMap(json, ServicePackageConstants.CATEGORY_PROP_NAME,
                ServicePackageConstants.LANG_PROP_NAME, ServicePackageConstants.TEXT_PROP_NAME);
        pkg.setCategories(categories);
    }

    /**
     * Sets an approval flag to true for each recognized string. Matching is exact and
     * case-sensitive, unknown strings are ignored and repeats have no further effect. Nothing here
     * sets a flag to false, so an absent array leaves all three as they were.
     */
    private void readApprovalRequirements(@Nonnull final JsonObject json, @Nonnull final ServicePackage pkg) {
        final JsonArray requiredApprovals = json.getJsonArray(ServicePackageConstants.APPROVAL_REQUIREMENTS_PROP_NAME);
        if (requiredApprovals == null) {
            return;
        }

        for (int i = 0; i < requiredApprovals.size(); i++) {
            final JsonString approvalType = requiredApprovals.getJsonString(i);
            switch (approvalType.getString()) {
            case ServicePackageConstants.ORG_ADMIN_APPROVAL_PROP_NAME:
                pkg.setOrganizationAdminApprovalRequired(true);
                break;
            case ServicePackageConstants.APPLICATION_ADMIN_PROP_NAME:
                pkg.setApplicationAdminApprovalRequired(true);
                break;
            case ServicePackageConstants.PROVISIONING_ADMIN_PROP_NAME:
                pkg.setProvisioningAdminApprovalRequired(true);
                break;
            }
        }
    }

    /**
     * Each flag changes only when its key is present, so an omitted flag keeps the package's
     * current value instead of being reset to false.
     */
    private void readFlags(final JsonObject json, final ServicePackage pkg) {

        if (json.containsKey(ServicePackageConstants.PROTECTED_PROP_NAME)) {
            pkg.setProtectionEnabled(json.getBoolean(ServicePackageConstants.PROTECTED_PROP_NAME));
        }

        if (json.containsKey(ServicePackageConstants.REQUESTABLE_PROP_NAME)) {
            pkg.setRequestsEnabled(json.getBoolean(ServicePackageConstants.REQUESTABLE_PROP_NAME));
        }

        if (json.containsKey(ServicePackageConstants.GRANTABLE_PROP_NAME)) {
            pkg.setGrantsEnabled(json.getBoolean(ServicePackageConstants.GRANTABLE_PROP_NAME));
        }

        if (json.containsKey(ServicePackageConstants.DISPLAYABLE_PROP_NAME)) {
            pkg.setDisplayEnabled(json.getBoolean(ServicePackageConstants.DISPLAYABLE_PROP_NAME));
        }

        if (json.containsKey(ServicePackageConstants.REASON_REQUIRED_PROP_NAME)) {
            pkg.setUserRequestReasonRequired(json.getBoolean(ServicePackageConstants.REASON_REQUIRED_PROP_NAME));
        }

    }

    @Nonnull
    @Override
    protected ServicePackage createResource(@Nonnull final MediaType mediaType) {
        return new ServicePackage();
    }

    @Nonnull
    @Override
    protected ServicePackage readResource(@Nonnull final MediaType mediaType, @Nonnull final JsonObject json) {
        // The base reader supplies the package with its common properties already read, and the
        // steps below fill the package-specific ones.
        final ServicePackage pkg = super.readResource(mediaType, json);

        pkg.setNames(ServiceJsonpSupport.readMap(json, ServicePackageConstants.NAME_PROP_NAME, ServicePackageConstants.LANG_PROP_NAME,
                ServicePackageConstants.TEXT_PROP_NAME));
        pkg.setDescriptions(ServiceJsonpSupport.readMap(json, ServicePackageConstants.DESCRIPTION_PROP_NAME,
                ServicePackageConstants.LANG_PROP_NAME, ServicePackageConstants.TEXT_PROP_NAME));
        readTermsAndConditions(json, pkg);
        readCodeRestrictions(json, pkg);
        readCategories(json, pkg);
        readApprovalRequirements(json, pkg);
        // When readResourceReference returns null, the parent is left unchanged, and the owning
        // organization below is handled the same way.
        final ResourceReference parentRef = readResourceReference(json.getJsonObject(ServicePackageConstants.PARENT_PROP_NAME));
        if (parentRef != null) {
            pkg.setParentPackage(parentRef);
        }
        final ResourceReference ownerOrgRef = readResourceReference(json.getJsonObject(ServicePackageConstants.OWNING_ORGANIZATION_PROP_NAME));
        if (ownerOrgRef != null) {
            pkg.setOwningOrganization(ownerOrgRef);
        }

        readFlags(json, pkg);
        return pkg;
    }

    @Nonnull
    @Override
    @SuppressWarnings("unchecked")
    public Class<ServicePackage> getResourceType() {
        return ServicePackage.class;
    }

    @Override
    public boolean isReadable(@Nonnull final MediaType mediaType) {
        // Accepts only a media type that ServiceJsonpSupport.isMediaTypeSame treats as the service
        // package type.
        return ServiceJsonpSupport.isMediaTypeSame(SupportedMediaType.SERVICE_PACKAGE_MT, mediaType);
    }
}
