/*
 * Produces ServicePackageRequestClientImpl instances for a given service URL on top of
 * BaseResourceClientFactory. The two overrides supply a fresh builder and turn a configured
 * builder into a client. The finishing step registers JSON-P readers and writers for both service
 * errors and service package requests before building.
 */
package com.beldero.platform.service.client.service.request;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.service.core.service.request.io.jsonp.ServicePackageRequestReader;
import com.beldero.platform.service.core.service.request.io.jsonp.ServicePackageRequestWriter;

public class ServicePackageRequestClientFactory
		extends
		BaseResourceClientFactory<ServicePackageRequestClientBuilder, ServicePackageRequestClientImpl> {

	/**
	 * Creates a new {@link ServicePackageRequestClientFactory} configured to
	 * operate against the provided service url.
	 * 
	 * @param serviceUrl
	 *            a non-{@code null} reference pointing to a URL for this
	 *            service
	 */
	public ServicePackageRequestClientFactory(@Nonnull String serviceUrl) {
		super(serviceUrl);
	}

	@Override
	@Nonnull
	protected ServicePackageRequestClientBuilder newBuilder() {
		// A new builder on each call, so settings made for one client are not carried into
		// another.
		return new ServicePackageRequestClientBuilder();
	}

	@Override
	@Nonnull
	protected ServicePackageRequestClientImpl buildResourceClient(
			@Nonnull ServicePackageRequestClientBuilder builder) {
		// Both error and request readers are registered, so responses carrying either kind of
		// entity can be read.
		builder.addEntityReader(new HttpServiceErrorReader())
				.addEntityReader(new ServicePackageRequestReader());
		builder.addEntityWriter(new HttpServiceErrorWriter())
				.addEntityWriter(new ServicePackageRequestWriter());
		// Builds the client together with its approve and deny templates.
		return builder.build();
	}

}
