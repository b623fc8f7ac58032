package com.beldero.platform.authn.core.password.policy.io.jsonp;

/**
 * Constants used by the IO subsystem for password policies.
 * 
 */

public final class PasswordPolicyConstants{
	/**
	 * Name of the status property.
	 */
	final static String STATUS_PROP = "status";

	/**
	 * Name of the name property.
	 */
	final static String NAME_PROP = "name";

	/**
	 * Name of the description property.
	 */
	final static String DESC_PROP = "description";

	/**
	 * Name of the rules property.
	 */
	final static String RULES_PROP = "rules";

	/**
	 * Name of the rule type property.
	 */
	final static String RULE_TYPE_PROP = "type";

	/**
	 * Name of the requiredNumberOfCharClasses property
	 */
	final static String NUMBER_CHARACTER_CLASSES_PROP = "requiredNumberOfCharClasses";

	/**
	 * Name of the allowLowerChars property
	 */
	final static String ALLOWED_LOWER_PROP = "allowLowerChars";

	/**
	 * Name of the allowUpperChars property
	 */
	final static String ALLOWED_UPPER_PROP = "allowUpperChars";

	/**
	 * Name of the allowNumChars property
	 */
	final static String ALLOWED_NUMBER_PROP = "allowNumChars";

	/**
	 * Name of the allowSpecialChars property
	 */
	final static String ALLOWED_SPECIAL_PROP = "allowSpecialChars";

	/**
	 * Name of the numberOfPasswords property
	 */
	final static String NUM_PROP = "numberOfPasswords";

	/**
	 * Name of the disallowedChars property
	 */
	final static String DISALLOWED_PROP = "disallowedChars";

	/**
	 * Name of the wordListId property
	 */
	final static String LIST_ID_PROP = "wordListId";

	/**
	 * Name of the min property
	 */
	final static String MINIMUM_PROP = "min";

	/**
	 * Name of the max property
	 */
	final static String MAXIMUM_PROP = "max";

	/**
	 * Name of the minPasswordLifetime property
	 */
	final static String MIN_PASSWORD_LIFETIME_PROP = "minPasswordLifetime";

	/**
	 * Name of the maxPasswordLifetime property
	 */
	final static String MAX_PASSWORD_LIFETIME_PROP = "maxPasswordLifetime";

	/** Constructor preventing instantiation. */
	private PasswordPolicyConstants(){
	}
}
