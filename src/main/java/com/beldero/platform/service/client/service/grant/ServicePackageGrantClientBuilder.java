/*
 * Builds a ServicePackageGrantClientImpl: populateBaseBuilder copies the shared builder settings
 * onto a new client, then build derives five URI templates from the service base URL and passes
 * them to the client's setters, which the client needs before any grant call. A malformed template
 * is logged and becomes a ClientException, so build either returns a client with every template
 * set or throws.
 */
package com.beldero.platform.service.client.service.grant;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.http.service.client.ClientException;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.google.common.net.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicePackageGrantClientBuilder extends BaseResourceClientBuilder<ServicePackageGrantClientBuilder, ServicePackageGrantClientImpl>
{

    private final Logger log = LoggerFactory.getLogger(ServicePackageGrantClientBuilder.class);

    /**
     * Only "/": each grant URL the client uses is built from the templates set in build().
     */
    protected String getResourceCollectionPath()
    {
        return "/";
    }

    protected MediaType getResourceRepresentation()
    {
        return ServicePackageGrantClientImpl.SERVICE_PACKAGE_GRANT_MT;
    }

    @Override
    public ServicePackageGrantClientImpl build()
    {
        ServicePackageGrantClientImpl impl = populateBaseBuilder(new ServicePackageGrantClientImpl());
        try
        {
            // path(var) adds a {/personId} path expression, so with personId p1 this template
            // expands to <base>/persons/p1/packages.
            UriTemplate personPackageGrantsCollectionUri = UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal("/persons").path(UriTemplateBuilder.var("personId"))
                    .literal("/packages").build();
            impl.setPersonPackageGrantsCollectionUriTemplate(personPackageGrantsCollectionUri);
            UriTemplate organizationPackageGrantsCollectionUri = UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal("/organizations").path(UriTemplateBuilder.var("organizationId"))
                    .literal("/packages").build();
            impl.setOrganizationPackageGrantsCollectionUriTemplate(organizationPackageGrantsCollectionUri);
            // Extends the collection template rather than the base URL, giving
            // <base>/persons{/personId}/packages{/packageId}; p1 and k9 expand to
            // <base>/persons/p1/packages/k9.
            UriTemplate personPackageGrantUri = UriTemplate.buildFromTemplate(personPackageGrantsCollectionUri).path(UriTemplateBuilder.var("packageId")).build();
            impl.setPersonPackageGrantUriTemplate(personPackageGrantUri);
            UriTemplate organizationPackageGrantUri = UriTemplate.buildFromTemplate(organizationPackageGrantsCollectionUri).path(UriTemplateBuilder.var("packageId"))
                    .build();
            impl.setOrganizationPackageGrantUriTemplate(organizationPackageGrantUri);
            // Literal only, with no variables, which lets search expand it without setting any
            // value.
            UriTemplate packageGrantCollectionUriTemplate = UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal("/grants").build();
            impl.setPackageGrantCollectionUriTemplate(packageGrantCollectionUriTemplate);
        }
        catch (MalformedUriTemplateException e)
        {
            log.error("Error occurred while expanding URL template.", e);
            // Only the message goes into the ClientException; the cause is kept in the log entry
            // above.
            throw new ClientException("Error occurred while expanding URL template.");
        }
        return impl;
    }

}
