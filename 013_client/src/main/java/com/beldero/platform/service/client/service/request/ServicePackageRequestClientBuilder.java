package com.beldero.platform.service.client.service.request;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.google.common.net.MediaType;

public class ServicePackageRequestClientBuilder
		extends
		BaseResourceClientBuilder<ServicePackageRequestClientBuilder, ServicePackageRequestClientImpl> {

	/**
	 * Path under the service URL where request resources are collected, joined to the URL given to
	 * the factory.
	 */
	protected String getResourceCollectionPath() {
		return "/requests";
	}

	protected MediaType getResourceRepresentation() {
		return MediaType.parse(SupportedMediaType.SERVICE_PACKAGE_REQUEST_MT
				.value());
	}

	/**
	 * Fills the new instance from the builder's settings; the cast holds because the populated
	 * instance is the one passed in.
	 */
	@Override
	public ServicePackageRequestClientImpl build() {
		ServicePackageRequestClientImpl instance = new ServicePackageRequestClientImpl();
		return (ServicePackageRequestClientImpl) populateBaseBuilder(instance);
	}

}
