package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.platform.service.core.service.ServicePackage;

/**
 * A client proxy for {@link ServicePackage} resources.
 */
public interface ServicePackageClient extends ResourceClient<ServicePackage> {
}
