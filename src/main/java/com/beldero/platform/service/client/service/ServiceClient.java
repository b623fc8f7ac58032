package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.platform.service.core.service.Service;

/**
 * A client proxy for {@link Service} resources.
 */
public interface ServiceClient extends ResourceClient<Service> {
}
