/*
 * Service package client that takes all its behaviour from BaseResourceClient except persist and
 * delete, which are overridden so that they refuse.
 */
package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.platform.service.core.service.ServicePackage;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

/**
 * Service package client impl that uses the {@link BaseResourceClient} impl for the client implementation.
 * 
 * 
 */
public class ServicePackageClientImpl extends BaseResourceClient<ServicePackage> implements ServicePackageClient
{

    /**
     * Throws UnsupportedOperationException at call time instead of returning a failed future, so
     * no request is sent.
     */
    @Override
    public CheckedFuture<ServicePackage, ServiceException> persist(final ServicePackage resource, final HttpContext httpContext)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Like persist, deletion by id is refused before any request is made.
     */
    @Override
    public CheckedFuture<ServicePackage, ServiceException> delete(String id, HttpContext httpContext)
    {
        throw new UnsupportedOperationException();
    }

}
