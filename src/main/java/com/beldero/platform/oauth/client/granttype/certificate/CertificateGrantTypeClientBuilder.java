/*
 * Assembles a CertificateGrantTypeClientImpl. build() lets the base builder fill in the shared
 * client settings, then gives the client four URI templates, each parsed from the service base URL
 * with subject and grant path segments appended. The collection path and media type reach the base
 * class through overridden hooks. Each endpoint method parses a new template on every call, so
 * each built client holds its own template objects, which it locks while expanding them.
 */
package com.beldero.platform.oauth.client.granttype.certificate;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.google.common.net.MediaType;

/**
 * Certificate Grant Type Client builder
 */

public class CertificateGrantTypeClientBuilder extends BaseResourceClientBuilder<CertificateGrantTypeClientBuilder, CertificateGrantTypeClientImpl> {

    private static final String RESOURCE_COLLECTION_PATH = "/";

    /**
     * Parsed once at class load, so a media type string that Guava cannot parse fails class
     * initialisation.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse(SupportedMediaType.CERTIFICATE_GRANT_MT.value());
    
    @Nonnull
    @NotEmpty
    protected String getResourceCollectionPath() {
        return RESOURCE_COLLECTION_PATH;
    }

    @Nonnull
    protected MediaType getResourceRepresentation() {
        return MEDIA_TYPE;
    }

    /**
     * For subjectId s1 and grantTypeId g7 this expands to the base URL followed by
     * /subjects/s1/grants/g7, as each path variable expands with a leading slash.
     */
    @Nonnull
    protected final UriTemplate getCertificateGrantTypeByIdEndpoint() {
        try {
            return UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal("/subjects")
                    .path(UriTemplateBuilder.var("subjectId"))
                    .literal("/grants")
                    .path(UriTemplateBuilder.var("grantTypeId"))
                    .build();
        } catch (MalformedUriTemplateException e) {
            // A base URL that cannot be parsed as a template fails build() here rather than a
            // later request.
            throw new IllegalStateException("Error creating retrieval endpoint template", e);
        }
    }
    
    /**
     * For subjectId s1 this expands to the base URL followed by /subjects/s1/grants; the client
     * appends the search query to it.
     */
    @Nonnull
    protected final UriTemplate getCertificateGrantTypeEndpoint() {
        try {
            return UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal("/subjects")
                    .path(UriTemplateBuilder.var("subjectId"))
                    .literal("/grants")
                    .build();
        } catch (MalformedUriTemplateException e) {
            throw new IllegalStateException("Error creating search endpoint template", e);
        }
    }

    /**
     * Same pattern as the search template, but a separate object, so add and search lock different
     * templates.
     */
    @Nonnull
    protected final UriTemplate getCertificateGrantTypeAddEndpoint() {
        try {
            return UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal("/subjects")
                    .path(UriTemplateBuilder.var("subjectId"))
                    .literal("/grants")
                    .build();
        } catch (MalformedUriTemplateException e) {
            throw new IllegalStateException("Error creating add endpoint template", e);
        }
    }

    @Nonnull
    protected final UriTemplate getCertificateGrantTypeDeleteEndpoint() {
        try {
            return UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal("/subjects")
                    .path(UriTemplateBuilder.var("subjectId"))
                    .literal("/grants")
                    .path(UriTemplateBuilder.var("grantTypeId"))
                    .build();
        } catch (MalformedUriTemplateException e) {
            throw new IllegalStateException("Error creating modification endpoint template", e);
        }
    }

    @Nonnull
    @Override
    public CertificateGrantTypeClientImpl build() {
        // The setters must run before the client is used, since its operations synchronise on
        // these templates.
        CertificateGrantTypeClientImpl clientImpl = populateBaseBuilder(new CertificateGrantTypeClientImpl());
        clientImpl.setGetCertificateGrantTypeUriTemplate(getCertificateGrantTypeByIdEndpoint());
        clientImpl.setSearchCertificateGrantTypeUriTemplate(getCertificateGrantTypeEndpoint());
        clientImpl.setPostCertificateGrantTypeUriTemplate(getCertificateGrantTypeAddEndpoint());
        clientImpl.setDeleteCertificateGrantTypeUriTemplate(getCertificateGrantTypeDeleteEndpoint());
        return clientImpl;
    }
}
