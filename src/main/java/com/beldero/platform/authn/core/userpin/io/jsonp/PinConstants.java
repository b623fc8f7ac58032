package com.beldero.platform.authn.core.userpin.io.jsonp;

/**
 * The common JSON properties, default values and etc. class to be used by all different resources
 * 
 */
public final class PinConstants {
	
	/**
	 * Not instantiable, since the class only holds property names shared by the pin readers and
	 * writers.
	 */
	private PinConstants() {}
	
	/**
	 * The name of the pin property
	 */
	final static String PIN_PROP = "pin";

	/**
	 * The name of the isCorrect property
	 */
	final static String CORRECT_PROP = "isCorrect";

}
