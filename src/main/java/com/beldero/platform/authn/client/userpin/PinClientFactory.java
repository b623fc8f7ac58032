/*
 * Produces PIN clients for one service URL. newBuilder supplies a fresh PinClientBuilder, and
 * buildResourceClient registers the JSON readers and writers on it before calling build().
 */
package com.beldero.platform.authn.client.userpin;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.userpin.io.jsonp.PinReader;
import com.beldero.platform.authn.core.userpin.io.jsonp.PinValidationResponseReader;
import com.beldero.platform.authn.core.userpin.io.jsonp.PinWriter;

public final class PinClientFactory
extends
BaseResourceClientFactory<PinClientBuilder, PinClientImpl> {
	
	public PinClientFactory(
			@Nonnull @NotEmpty String serviceUrl) {
		super(serviceUrl);
	}

	@Override
	protected PinClientBuilder newBuilder() {
		return new PinClientBuilder();
	}

	@Override
	protected PinClientImpl buildResourceClient(
			PinClientBuilder builder) {
		// The readers cover error bodies, Pin bodies and validation answers, which match the types
		// PinClientImpl asks for in its replies.
		builder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(new PinReader())
				.addEntityReader(new PinValidationResponseReader());
		// The writers cover error bodies and Pin bodies; validatePIN sends a Pin in its request
		// body.
		builder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(new PinWriter());
		return builder.build();
	}

}
