/*
 * Checks whether a parsed media type equals one of the supported media types once its parameters
 * are dropped.
 */
package com.beldero.platform.oauth.core;

import com.beldero.core.support.constraint.Nonnull;
import com.google.common.net.MediaType;

public final class JsonpSupport {

	private JsonpSupport() {

        }

	/**
	 * For example, "application/json; charset=utf-8" loses its charset and then matches JSON_MT
	 * exactly.
	 */
	public static boolean isMediaTypeSame(@Nonnull SupportedMediaType mt1,@Nonnull MediaType mt2){
        return mt1.value().equals(mt2.withoutParameters().toString());
	}
	
}
