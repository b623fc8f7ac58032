/*
 * Holds the JSON property names ServiceReader uses for a Service resource. These include the field
 * names inside nested entries, such as lang/text pairs for localized text and type/value pairs for
 * URLs.
 */
package com.beldero.platform.service.core.service.io.jsonp;

/**
 * A constants class that contains the property names required for writing and reading the JSON representation of a Service resource
 */
final class ServiceConstants {

    static final String MESSAGING_ENABLED_PROP_NAME = "messagingEnabled";

    static final String GRANTABLE_PROP_NAME = "grantable";

    static final String REQUESTABLE_PROP_NAME = "requestable";

    static final String PROTECTED_PROP_NAME = "protected";

    static final String FEDERATION_CONNECTION_WIZARD_PROP_NAME = "federationConnectionWizard";

    static final String REQUESTOR_TYPE_PROP_NAME = "requestorType";

    static final String RESTRICTION_PROP_NAME = "restriction";

    static final String CODE_RESTRICTIONS_PROP_NAME = "codeRestrictions";

    static final String REMOTE_APP_ID_PROP_NAME = "remoteAppId";

    static final String CATEGORY_PROP_NAME = "category";

    static final String TAC_ID_PROP_NAME = "tacId";

    static final String TERMS_AND_CONDITIONS_PROP_NAME = "termsAndConditions";

    /**
     * Together with TYPE_PROP_NAME, this names the fields of each entry in the urls array, which
     * the reader turns into a map from type to value.
     */
    static final String VALUE_PROP_NAME = "value";

    static final String TYPE_PROP_NAME = "type";

    static final String URLS_PROP_NAME = "urls";

    /**
     * TEXT and LANG name the fields of each localized entry in the name, description and category
     * arrays, and the reader keys those maps by lang.
     */
    static final String TEXT_PROP_NAME = "text";

    static final String LANG_PROP_NAME = "lang";

    static final String NAME_PROP_NAME = "name";
    
    static final String DESC_PROP_NAME = "description";

    static final String MOBILE_SERVICE_ID_PROP_NAME = "mobileServiceId";

    static final String MOBILE_PROP_NAME = "mobile";

    static final String OWNING_ORGANIZATION_PROP_NAME = "owningOrganization";

    static final String ID_PROP_NAME = "id";

    /**
     * Services use "parentService" while service packages use "parent", so the two constants
     * classes are not interchangeable.
     */
    static final String PARENT_PROP_NAME = "parentService";

    private ServiceConstants() {
    }
}
