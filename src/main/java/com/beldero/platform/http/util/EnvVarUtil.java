package com.beldero.platform.http.util;

public class EnvVarUtil {

	/**
	 * A system property wins over the environment; returns null when neither is set.
	 */
	public static final String getVariable(String key) {
		String rtn = System.getProperty(key);
		if (rtn == null) {
			// Fall back to the environment, without the "env." prefix
			if (key.startsWith("env.")) {
				// replace strips every "env." occurrence, not only the leading prefix.
				key = key.replace("env.", "");
			}
			rtn = System.getenv(key);
		}
		return rtn;
	}
}
