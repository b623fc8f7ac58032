package com.beldero.platform.authn.core.password.policy;

/**
 * Indicates what operations password rules are expected to work within.
 */
public enum Operation {
	/**
	 * Indicates an operation where a user attempts to authenticate themselves. Used as a context for determining how a
	 * password rule should act.
	 */
	AUTHENTICATE,

	/**
	 * Indicates an operation where a password is (re)set.
	 */
	PASSWORD_RESET,

	/**
	 * Indicates the specifying of a password.
	 */
	PASSWORD_SPECIFY,

	/**
	 * Indicates a change or creation of a new or existing password.
	 */
	PASSWORD_CHANGE,

	/**
	 * Indicates a change of an expired password.
	 */
	EXPIRED_PASSWORD_CHANGE
}
