package com.beldero.platform.service.client.service.grant;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.service.core.service.grant.io.jsonp.ServicePackageGrantReader;
import com.beldero.platform.service.core.service.grant.io.jsonp.ServicePackageGrantWriter;

/**
 * Service Package Grant Client factory. Service Package Grant client factory specialises on {@link BaseResourceClientFactory} that creates {@link BaseResourceClientBuilder} and builds client object. It
 * performs basic house keeping activity of client i.e. registers {@link EntityReader} with client for JSR-353 JSONP based resource representation
 * 
 * 
 */
public class ServicePackageGrantClientFactory extends BaseResourceClientFactory<ServicePackageGrantClientBuilder, ServicePackageGrantClientImpl>
{

    /**
     * @param serviceUrl
     *            - Service base url
     */
    public ServicePackageGrantClientFactory(@Nonnull @NotEmpty String serviceUrl)
    {
        // The URL is the base from which the builder derives every grant template.
        super(serviceUrl);
    }

    @Override
    @Nonnull
    protected final ServicePackageGrantClientBuilder newBuilder()
    {
        return new ServicePackageGrantClientBuilder();
    }

    @Override
    @Nonnull
    protected final ServicePackageGrantClientImpl buildResourceClient(@Nonnull final ServicePackageGrantClientBuilder builder)
    {
        // Readers for both error bodies and grants let failed and successful responses be decoded.
        builder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(new ServicePackageGrantReader());
        builder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(new ServicePackageGrantWriter());
        // Building happens after registration so the client picks up these readers and writers.
        return builder.build();
    }

}
