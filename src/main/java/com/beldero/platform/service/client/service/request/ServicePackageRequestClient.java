/*
 * Client type for service package request resources; it adds nothing of its own to the generic
 * ResourceClient operations.
 */
package com.beldero.platform.service.client.service.request;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.platform.service.core.service.request.ServicePackageRequest;

public interface ServicePackageRequestClient
		extends ResourceClient<ServicePackageRequest> {
}
