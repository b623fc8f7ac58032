/*
 * Holds the JSON property names shared by ServicePackageReader and ServicePackageWriter, so
 * changing a value here changes both the written form and what is read back.
 */
package com.beldero.platform.service.core.service.io.jsonp;

/**
 * A constants class that contains the property names required for writing and reading the JSON representation of a ServicePackage
 */
final class ServicePackageConstants {

    static final String OWNING_ORGANIZATION_PROP_NAME = "owningOrganization";

    /**
     * A package's parent reference is stored under "parent", unlike the "parentService" name used
     * for services.
     */
    static final String PARENT_PROP_NAME = "parent";

    static final String ID_PROP_NAME = "id";

    static final String CODE_RESTRICTIONS_PROP_NAME = "codeRestrictions";

    static final String TERMS_AND_CONDITIONS_PROP_NAME = "termsAndConditions";

    /**
     * TYPE and TAC_ID name the fields of each termsAndConditions entry, which is read as a map
     * from type to tacId.
     */
    static final String TAC_ID_PROP_NAME = "tacId";

    static final String TYPE_PROP_NAME = "type";

    static final String GRANTABLE_PROP_NAME = "grantable";

    static final String REQUESTABLE_PROP_NAME = "requestable";

    static final String DISPLAYABLE_PROP_NAME = "displayable";

    static final String PROTECTED_PROP_NAME = "protected";

    static final String NAME_PROP_NAME = "name";

    static final String DESCRIPTION_PROP_NAME = "description";

    static final String CATEGORY_PROP_NAME = "category";

    static final String TEXT_PROP_NAME = "text";

    static final String LANG_PROP_NAME = "lang";

    static final String REQUESTOR_TYPE_PROP_NAME = "requestorType";

    static final String RESTRICTION_PROP_NAME = "restriction";
    
    static final String REASON_REQUIRED_PROP_NAME = "requestReasonRequired";

    /**
     * Names an array of strings whose recognized values are the three admin constants below, and
     * each value sets one approval flag on the package.
     */
    static final String APPROVAL_REQUIREMENTS_PROP_NAME = "requiredApprovals";

    static final String ORG_ADMIN_APPROVAL_PROP_NAME = "organizationAdmin";

    static final String APPLICATION_ADMIN_PROP_NAME = "applicationAdmin";

    static final String PROVISIONING_ADMIN_PROP_NAME = "provisioningAdmin";

    private ServicePackageConstants() {
    }
}
