package com.beldero.platform.authn.core.util;

import com.beldero.core.support.constraint.Nonnull;
import com.google.common.net.MediaType;

import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * Utility routines for working with the built-in JSON-P APIs.
 * 
 */
public final class JsonpSupport {
	private JsonpSupport() {}


	/**
	 * Convenience routine for checking whether the given expected mediaType is the same as another media type, ignoring any parameters of the other media
	 * type.
	 * 
	 * @param expected mediaType for the resource being read
	 * @param other the media type in question
	 * @return true if the given mediaType is the same as expected or false otherwise
	 */
	public static boolean isMediaTypeSame(@Nonnull SupportedMediaType expected, @Nonnull MediaType other) {
		// Parameters are removed only from other, so expected must be a bare type; a comparison
		// such as "...pin.v1+json; charset=utf-8" matches PIN_MT.
		return expected.value().equals(other.withoutParameters().toString());
	}

	/**
	 * Whether the body has no bytes at all. A first byte that is there is pushed back, so a JSON
	 * reader on the same stream still sees the whole body.
	 */
	public static boolean isEmpty(@Nonnull PushbackInputStream in) throws IOException {
		int b = in.read();
		if (b != -1) {
			in.unread(b);
		}
		return b == -1;
	}

}
