package com.beldero.platform.organization.client.organization;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.EntityHierarchyReader;
import com.beldero.core.http.service.core.io.jsonp.EntityHierarchyWriter;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.organization.core.organization.io.json.OrganizationReader;
import com.beldero.platform.organization.core.organization.io.json.OrganizationWriter;

/**
 * Factory responsible for building client instances for organization service.
 */
public class OrganizationClientFactory extends BaseResourceClientFactory<OrganizationClientBuilder, OrganizationClientImpl> {

    /**
     * Builds instance of the class setting service base url, which is used to send requests.
     * 
     * @param serviceBaseUrl base service url to be used in all requests.
     */
    public OrganizationClientFactory(@Nonnull @NotEmpty String serviceBaseUrl) {
        super(serviceBaseUrl);
    }

    @Override
    protected @Nonnull
    OrganizationClientBuilder newBuilder() {
        return new OrganizationClientBuilder();
    }

    @Override
    protected @Nonnull
    OrganizationClientImpl buildResourceClient(@Nonnull OrganizationClientBuilder builder) {
        // Readers and writers cover service errors, single organizations and reference
        // hierarchies, the three payload kinds this client sends or receives.
        builder.addEntityReader(new HttpServiceErrorReader())
               .addEntityReader(new OrganizationReader())
               .addEntityReader(new EntityHierarchyReader());
        builder.addEntityWriter(new HttpServiceErrorWriter())
               .addEntityWriter(new OrganizationWriter())
               .addEntityWriter(new EntityHierarchyWriter());
        // Registration must happen before build, since build hands the configured codecs to the
        // new client.
        return builder.build();
    }
}
