/*
 * Extracts a grant type string from a map, taking either a string stored under "type" or a nested
 * map that holds it under its own "type" key.
 */
package com.beldero.platform.oauth.core.util;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;

import java.util.Map;

public final class GrantTypeUtils {
	private GrantTypeUtils() {
	}

	@Nullable
	public static String getGrantType(@Nonnull final Map<String, Object> info) {
		Object grantType = info.get("type");
		if (grantType == null) {
			grantType = info.get("type".toLowerCase());
		}

		if (grantType == null) {
			return null;
		}

		String grantTypeString = null;

		// For {"type": {"type": "password"}} the nested branch returns "password". A value of any
		// other class yields null.
		if (grantType instanceof String) {
			grantTypeString = (String) grantType;
		} else if (grantType instanceof Map) {
			@SuppressWarnings("unchecked")
			final Map<String, String> m = (Map<String, String>) grantType;
			grantTypeString = m.get("type");
		}

		return grantTypeString;
	}
}
