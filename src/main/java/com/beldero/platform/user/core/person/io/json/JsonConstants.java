/*
 * Collects the JSON property names that PersonReader and PersonWriter use for a person, keeping
 * the keys in one package-private place for both directions.
 */
package com.beldero.platform.user.core.person.io.json;

final class JsonConstants {

	final static String STATUS_PROP = "status";//$NON-NLS-1$

	final static String PREFIX_NAME_PROP = "prefix";//$NON-NLS-1$
	final static String TITLE_PROP = "title"; //$NON-NLS-1$

	/**
	 * Key of the nested object that holds the prefix, given, middle, surname and suffix parts.
	 */
	final static String NAME_OBJ = "name";//$NON-NLS-1$
	final static String GIVEN_NAME_PROP = "given";//$NON-NLS-1$
	final static String MIDDLE_NAME_PROP = "middle";//$NON-NLS-1$
	final static String SURNAME_PROP = "surname";//$NON-NLS-1$
	final static String SUFFIX_NAME_PROP = "suffix";//$NON-NLS-1$

	/**
	 * Key of the address array; each entry carries streets, city, state, postal and country, while
	 * the type key below names a phone entry's type.
	 */
	final static String ADDRESSES_PROP = "addresses";//$NON-NLS-1$
	final static String TYPE_PROP = "type"; //$NON-NLS-1$
	final static String STREETS_PROP = "streets"; //$NON-NLS-1$
	final static String CITY_PROP = "city"; //$NON-NLS-1$
	final static String STATE_PROP = "state"; //$NON-NLS-1$
	final static String POSTAL_PROP = "postal"; //$NON-NLS-1$
	final static String COUNTRY_PROP = "country"; //$NON-NLS-1$
	final static String PREF_LANG_PROP = "language";//$NON-NLS-1$
	final static String TIMEZONE_PROP = "timezone";//$NON-NLS-1$
	final static String CURRENCY_PROP = "currency";//$NON-NLS-1$

	final static String EMAIL_PROP = "email"; //$NON-NLS-1$
	final static String ORGANIZATION_PROP = "organization"; //$NON-NLS-1$

	final static String PHONES_PROP = "phones"; //$NON-NLS-1$
	/**
	 * Key of the number inside each phones entry, paired with the type key.
	 */
	final static String PHONE_NUMBER_PROP = "number"; //$NON-NLS-1$

	final static String PROP_AUTH_DOMAIN = "authDomain"; //$NON-NLS-1$
	final static String PROP_IDP_USER_ID = "idpUserId"; //$NON-NLS-1$

	private JsonConstants() {
	}
}
