package com.beldero.platform.service.client.service.request;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.platform.service.core.service.request.ServicePackageRequest;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

/**
 * Request client that refuses creation through persist, so requests cannot be saved from this
 * client.
 */
public class ServicePackageRequestClientImpl
		extends BaseResourceClient<ServicePackageRequest>
		implements ServicePackageRequestClient {

	/**
	 * {@inheritDoc}
	 * 
	 * @throws UnsupportedOperationException
	 *             always
	 */
	@Override
	public CheckedFuture<ServicePackageRequest, ServiceException> persist(
			ServicePackageRequest resource, HttpContext httpContext) {
		// Any call fails at once with no request sent.
		throw new UnsupportedOperationException();
	}
}
