/*
 * Assembles a ServicePackageRequestClientImpl. The base builder settings are copied in first. Then
 * two URI templates, for the approve and deny task endpoints, are built from the service base URL
 * and the "/requests" collection path. Each template takes requestId and justification as query
 * variables.
 */
package com.beldero.platform.service.client.service.request;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.google.common.net.MediaType;

public class ServicePackageRequestClientBuilder
		extends
		BaseResourceClientBuilder<ServicePackageRequestClientBuilder, ServicePackageRequestClientImpl> {

	/**
	 * Besides naming the collection, this path forms the prefix of both task templates built in
	 * build().
	 */
	protected String getResourceCollectionPath() {
		return "/requests";
	}

	/**
	 * Parsed from the supported media type's string value on every call.
	 */
	protected MediaType getResourceRepresentation() {
		return MediaType.parse(SupportedMediaType.SERVICE_PACKAGE_REQUEST_MT
				.value());
	}

	/**
	 * Fills the new instance from the builder's settings, then gives it the approve and deny
	 * templates.
	 */
	@Override
	public ServicePackageRequestClientImpl build() {
		ServicePackageRequestClientImpl instance = new ServicePackageRequestClientImpl();
		// Copies the base builder's settings into the instance before the task templates are
		// added.
		populateBaseBuilder(instance);
		try {
			// base + "/requests/tasks/approve{?requestId,justification}", and the same for deny.
			instance.setApproveUriTemplate(UriTemplate.buildFromTemplate(getServiceBaseUrl())
					.literal(getResourceCollectionPath()).literal("/tasks/approve")
					.query("requestId", "justification").build());
			instance.setDenyUriTemplate(UriTemplate.buildFromTemplate(getServiceBaseUrl())
					.literal(getResourceCollectionPath()).literal("/tasks/deny")
					.query("requestId", "justification").build());
		} catch (MalformedUriTemplateException e) {
			// build() declares no checked exceptions, so a malformed base URL is rethrown as the
			// unchecked ClientException, keeping only the message.
			throw new ClientException(e.getMessage());
		}
		return instance;
	}

}
