/*
 * Reads a LegacyToken from a JSON object. The base reader builds the initial token, then the
 * access token and three numeric timing fields are copied onto it. Each field is set only when its
 * property is present and non-empty, so a missing property leaves that field as the base reader
 * left it. Numeric values must arrive as JSON strings such as "3600", which is the form
 * TokenWriter emits.
 */
package com.beldero.platform.oauth.core.token.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.token.LegacyToken;
import com.google.common.net.MediaType;

import javax.json.JsonObject;
import javax.json.JsonString;

public class TokenReader extends AbstractResourceReader<LegacyToken> {

	@Override
	@Nonnull
	protected LegacyToken readResource(@Nonnull final MediaType mediaType, @Nonnull final JsonObject json) {
		final LegacyToken token = super.readResource(mediaType, json);

		// getJsonString throws ClassCastException if the property holds a non-string JSON value,
		// such as an unquoted 3600, so the read fails instead of skipping the field.
		JsonString stringValue = json.getJsonString("access_token");
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
			token.setAccessToken(stringValue.getString());
		}

		stringValue = json.getJsonString("expires_in");
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
			// Long.valueOf throws NumberFormatException for text like "3600s" or "1.5", and that
			// aborts the whole read.
			token.setExpiresIn(Long.valueOf(stringValue.getString()));
		}

		stringValue = json.getJsonString("expirationTime");
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
			token.setExpirationTime(Long.valueOf(stringValue.getString()));
		}

		stringValue = json.getJsonString("issueTime");
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
			token.setIssueTime(Long.valueOf(stringValue.getString()));
		}

		return token;
	}

	@Override
	@Nullable
	protected LegacyToken createResource(@Nonnull final MediaType mediaType) {
		return new LegacyToken();
	}

	/**
	 * Both the token media type and plain JSON are accepted, the same pair TokenWriter writes.
	 */
	public boolean isReadable(@Nonnull final MediaType mediaType) {
		return com.beldero.platform.oauth.core.JsonpSupport.isMediaTypeSame(SupportedMediaType.TOKEN_MT, mediaType) || com.beldero.platform.oauth.core.JsonpSupport.isMediaTypeSame(SupportedMediaType.JSON_MT, mediaType);
	}

	public Class getResourceType() {
		return LegacyToken.class;
	}
}
