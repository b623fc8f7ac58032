package com.beldero.platform.authn.core.password;

/**
 * Possible values for UpdateMode.
 */
public enum UpdateMode {

	/**
	 * Ways a password update can be made; the names alone set no behaviour.
	 */
	SPECIFY,

	CHANGE,

	RESET

}
