/*
 * Writes a LegacyToken as JSON by adding the encoded token, lifetime, type and two timing values
 * to the builder the base writer returns. The numeric fields are emitted as decimal strings, the
 * form TokenReader parses back with Long.valueOf. The writer handles the same two media types as
 * TokenReader.
 */
package com.beldero.platform.oauth.core.token.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.token.LegacyToken;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

public class TokenWriter extends AbstractResourceWriter<LegacyToken> {

	@Override
	@Nonnull
	protected JsonObjectBuilder writeResource(@Nonnull final MediaType mediaType, @Nonnull final LegacyToken resource) {
		final JsonObjectBuilder jsonBuilder = super.writeResource(mediaType, resource);
		JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "access_token", resource.getEncodedToken());
		// Long.toString never returns null, so the three numeric values handed to the helper are
		// never null. A lifetime of 3600 is written as the string "3600", not as a JSON number.
		JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "expires_in", Long.toString(resource.getLifeTime()));
		JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "token_type", resource.getType());
		JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "expirationTime", Long.toString(resource.getExpirationTime()));
		JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "issueTime", Long.toString(resource.getIssueTime()));

		return jsonBuilder;
	}

	public boolean isWritable(@Nullable final Class clazz, @Nonnull final MediaType mediaType) {
		return com.beldero.platform.oauth.core.JsonpSupport.isMediaTypeSame(SupportedMediaType.TOKEN_MT, mediaType) || com.beldero.platform.oauth.core.JsonpSupport.isMediaTypeSame(SupportedMediaType.JSON_MT, mediaType);
	}

	@Nonnull
	public Class getResourceType() {
		return LegacyToken.class;
	}
}
