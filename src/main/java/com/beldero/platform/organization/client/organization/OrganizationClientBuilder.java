/*
 * Builds organization clients by copying the base builder's settings onto a new
 * OrganizationClientImpl, then attaching a hierarchy URL template. The template is made from the
 * service base URL, the collection path, an organizationId path variable and a trailing hierarchy
 * literal. The collection path and media type accessors are final, so subclasses cannot redirect
 * the resource or change its representation.
 */
package com.beldero.platform.organization.client.organization;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.organization.core.organization.io.json.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.google.common.net.MediaType;

public class OrganizationClientBuilder extends BaseResourceClientBuilder<OrganizationClientBuilder, OrganizationClientImpl> {

    private static final String RESOURCE_COLLECTION_PATH = "/organizations";

    protected final @Nonnull
    @NotEmpty
    String getResourceCollectionPath() {
        return RESOURCE_COLLECTION_PATH;
    }

    protected final @Nonnull
    MediaType getResourceRepresentation() {
        return MediaType.parse(SupportedMediaType.ORGANIZATION_MT.value());
    }

    @Override
    public final @Nonnull
    OrganizationClientImpl build() {
        // The client is filled from the base builder first; the hierarchy template is then set on
        // that same instance, which is the one returned.
        final OrganizationClientImpl client = populateBaseBuilder(new OrganizationClientImpl());
        final UriTemplate hierarchyUriTemplate;
        try {
            // For a base URL B this composes B/organizations{/organizationId}/hierarchy, so an id
            // of 42 later expands to B/organizations/42/hierarchy.
            hierarchyUriTemplate = UriTemplate
                    .buildFromTemplate(getServiceBaseUrl())
                    .literal(getResourceCollectionPath())
                    .path(UriTemplateBuilder.var("organizationId"))
                    .literal("/hierarchy")
                    .build();
        } catch (MalformedUriTemplateException e) {
            // A base URL the template parser rejects ends the build with an unchecked
            // ClientException carrying the parser's message.
            throw new ClientException(e.getMessage());
        }
        client.setHierarchyUriTemplate(hierarchyUriTemplate);
        return client;
    }

}
