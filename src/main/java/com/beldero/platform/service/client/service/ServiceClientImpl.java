/*
 * Concrete client for Service resources, created by ServiceClientBuilder; it inherits its request
 * handling from BaseResourceClient but blocks persist and delete.
 */
package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.platform.service.core.service.Service;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

/**
 * Default {@link Service} client implementation.
 */
public class ServiceClientImpl extends BaseResourceClient<Service> implements
    ServiceClient {

  /**
   * {@inheritDoc}
   */
  @Override
  public CheckedFuture<Service, ServiceException> persist(Service resource,
      HttpContext httpContext) {
    // Every persist call throws UnsupportedOperationException, so callers have no way to update
    // through this client.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CheckedFuture<Service, ServiceException> delete(String id,
      HttpContext httpContext) {
    // Delete also throws on every call, regardless of id or context.
    throw new UnsupportedOperationException();
  }

}
