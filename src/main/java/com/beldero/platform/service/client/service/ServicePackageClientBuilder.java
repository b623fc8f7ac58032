/*
 * Configures the base resource client builder for service packages: collection path /packages, the
 * service package media type, and a build() that returns a ServicePackageClientImpl filled in by
 * populateBaseBuilder.
 */
package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.google.common.net.MediaType;

public class ServicePackageClientBuilder extends BaseResourceClientBuilder<ServicePackageClientBuilder, ServicePackageClientImpl>
{

    protected final String getResourceCollectionPath()
    {
        return "/packages";
    }

    protected final MediaType getResourceRepresentation()
    {
        return MediaType.parse(SupportedMediaType.SERVICE_PACKAGE_MT.value());
    }

    @Override
    public final ServicePackageClientImpl build()
    {
        return populateBaseBuilder(new ServicePackageClientImpl());
    }

}
