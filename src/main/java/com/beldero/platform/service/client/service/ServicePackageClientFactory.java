package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.service.core.service.io.jsonp.ServicePackageReader;
import com.beldero.platform.service.core.service.io.jsonp.ServicePackageWriter;

/**
 * Service Package Client factory. Service Package client factory specialises on {@link BaseResourceClientFactory} that creates {@link BaseResourceClientBuilder} and builds client object. It performs
 * basic house keeping activity of client i.e. registers {@link EntityReader} with client for JSR-353 JSONP based resource representation
 * 
 * 
 */
public class ServicePackageClientFactory extends BaseResourceClientFactory<ServicePackageClientBuilder, ServicePackageClientImpl>
{

    /**
     * @param serviceUrl
     *            - Service base url
     */
    public ServicePackageClientFactory(@Nonnull @NotEmpty String serviceUrl)
    {
        // The URL is the base from which the builder derives resource paths.
        super(serviceUrl);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.beldero.core.http.service.client.BaseResourceClientFactory#newBuilder()
     */
    @Override
    @Nonnull
    protected final ServicePackageClientBuilder newBuilder()
    {
        // A new builder per call, so the readers and writers registered on one client never reach
        // another.
        return new ServicePackageClientBuilder();
    }

    @Override
    @Nonnull
    protected final ServicePackageClientImpl buildResourceClient(@Nonnull final ServicePackageClientBuilder builder)
    {
        // The error reader is registered alongside the package reader so that error responses from
        // the service can also be decoded.
        builder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(new ServicePackageReader());
        // Writers mirror the readers, so both error bodies and service packages can be serialised
        // in requests.
        builder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(new ServicePackageWriter());
        // Build only after registration, because the client is populated from the builder's state
        // at this point.
        return builder.build();
    }

}
