/*
 * Collects the JSON property names that OrganizationReader and OrganizationWriter both use, so the
 * keys for organization fields, nested address and phone objects, and resource references stay the
 * same on read and on write. The constants are package-private, so only code in this package can
 * refer to them.
 */
package com.beldero.platform.organization.core.organization.io.json;

/**
 * Holds json constants.
 */
public final class JsonConstants {
    static final String STATUS_PROP = "status";
    static final String PARENT_ORGANIZATION_PROP = "parentOrganization";
    static final String ROOT_ORGANIZATION_PROP = "rootOrganization";
    static final String NAME_PROP = "name";
    /**
     * The key is plural although an Organization holds one address: the writer emits a one-element
     * array under it, and the reader keeps the first entry it can read.
     */
    static final String ADDRESSES_PROP = "addresses";
    static final String PHONES_PROP = "phones";
    static final String EMAIL_PROP = "email";
    static final String URL_PROP = "url";
    static final String AUTH_DOMAIN_PROP = "authDomain";
    static final String ORGANIZATION_TYPE_PROP = "organizationType";
    static final String ORGANIZATION_SUB_TYPE_PROP = "organizationSubtype";
    static final String ACCOUNT_NUMBER_PROP = "accountNumber";
    static final String EXTERNAL_CODE_PROP = "externalCode";
    static final String DUNS_PROP = "duns";
    static final String CLASSIFICATION_PROP = "classification";
    static final String PUBLIC_PROP = "public";
    static final String PASSWORD_POLICY_PROP = "passwordPolicy";
    static final String AUTHENTICATION_POLICY_PROP = "authenticationPolicy";
    static final String TYPE_PROP = "type";
    static final String STREETS_PROP = "streets";
    static final String CITY_PROP = "city";
    static final String STATE_PROP = "state";
    static final String POSTAL_PROP = "postal";
    static final String COUNTRY_PROP = "country";
    static final String PHONE_NUMBER_PROP = "number";
    static final String ADDRESS_TYPE_MAIN = "main";

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private JsonConstants() {
    }
}
