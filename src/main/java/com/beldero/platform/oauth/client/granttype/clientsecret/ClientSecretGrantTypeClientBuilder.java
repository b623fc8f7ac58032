package com.beldero.platform.oauth.client.granttype.clientsecret;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.damnhandy.uri.template.impl.VarSpec;
import com.google.common.net.MediaType;

/**
 * This class is used used to construct the ClientSecretGrantTypeClient 
 * and is used internally by ClientSecretClientFactory.
 * 
 */

public class ClientSecretGrantTypeClientBuilder extends
        BaseResourceClientBuilder<ClientSecretGrantTypeClientBuilder, ClientSecretGrantTypeClientImpl> {
    private static final String RESOURCE_COLLECTION_PATH = "/";
    private static final MediaType MEDIA_TYPE = MediaType.parse(SupportedMediaType.CLIENT_SECRET_GRANT_MT.value());

    /**
     * Returns the relative path to add the client secret grants.
     * 
     * @return the relative path to add the client secret grants.
     */
    @Nonnull
    @NotEmpty
    protected String getResourceCollectionPath() {
        return RESOURCE_COLLECTION_PATH;
    }

    /**
     * Returns the MEDIA_TYPE to be used for requests that are sent to server.
     * 
     * @return the MEDIA_TYPE to be used for requests that are sent to server.
     */
    @Nonnull
    protected MediaType getResourceRepresentation() {
        return MEDIA_TYPE;
    }

    /**
     * Returns the URI template of the API endpoint to get the resource identified by the identifers.
     * 
     * @return the URI template of the API endpoint to get the resource identified by the identifers.
     */
    @Nonnull
    protected final UriTemplate getClientSecretGrantTypeByIdEndpoint() {
        try {
            return UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal("/subjects")
                    .path(new VarSpec[]{UriTemplateBuilder.var("subjectId")}).literal("/grants").path(new VarSpec[]{UriTemplateBuilder.var("grantTypeId")}).build();
        } catch (final MalformedUriTemplateException e) {
            // The template is built from the configured base URL, so a malformed base URL surfaces
            // here as an unchecked error when build() runs.
            throw new IllegalStateException("Error creating retrieval endpoint template", e);
        }
    }

    /**
     * Returns the URI template of the API endpoint to search the resources of a subject.
     * 
     * @return the URI template of the API endpoint to search the resources of a subject.
     */
    @Nonnull
    protected final UriTemplate getClientSecretGrantTypeEndpoint() {
        try {
            // Same collection URI as the add endpoint, {base}/subjects/{subjectId}/grants; search
            // query parameters are appended after expansion.
            return UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal("/subjects")
                    .path(new VarSpec[]{UriTemplateBuilder.var("subjectId")}).literal("/grants").build();
        } catch (final MalformedUriTemplateException e) {
            throw new IllegalStateException("Error creating search endpoint template", e);
        }
    }

    /**
     * Returns the URI template of the API endpoint to add client secret key grant types.
     * 
     * @return the URI template of the API endpoint to add client secret key grant types.
     */
    @Nonnull
    protected final UriTemplate getClientSecretGrantTypeAddEndpoint() {
        try {
            // Add posts to the collection URI and does not take a grant type id.
            return UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal("/subjects")
                    .path(new VarSpec[]{UriTemplateBuilder.var("subjectId")}).literal("/grants").build();
        } catch (final MalformedUriTemplateException e) {
            throw new IllegalStateException("Error creating add endpoint template", e);
        }
    }

    /**
     * Returns the URI template of the API endpoint to delete the client secret key grant types.
     * 
     * @return the URI template of the API endpoint to delete the client secret key grant types.
     */
    @Nonnull
    protected final UriTemplate getClientSecretGrantTypeDeleteEndpoint() {
        try {
            // Same shape as the retrieval template; only the HTTP method differs.
            return UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal("/subjects")
                    .path(new VarSpec[]{UriTemplateBuilder.var("subjectId")}).literal("/grants").path(new VarSpec[]{UriTemplateBuilder.var("grantTypeId")}).build();

        } catch (final MalformedUriTemplateException e) {
            throw new IllegalStateException("Error creating modification endpoint template", e);
        }
    }

    /**
     * Constructs a new {@link ClientSecretGrantTypeClientImpl} instance.
     *
     * @return a new client (never null)
     */
    @Nonnull
    @Override
    public ClientSecretGrantTypeClientImpl build() {
        // Base settings are applied first so the base URL and readers are in place before the
        // endpoint templates are set on the client.
        final ClientSecretGrantTypeClientImpl client = populateBaseBuilder(new ClientSecretGrantTypeClientImpl());

        // Templates are computed from getServiceBaseUrl() at build time, so a later change to the
        // base URL does not reach a client that is already built.
        client.setGetClientSecretGrantTypeUriTemplate(getClientSecretGrantTypeByIdEndpoint());
        client.setSearchClientSecretGrantTypeUriTemplate(getClientSecretGrantTypeEndpoint());
        client.setPostClientSecretGrantTypeUriTemplate(getClientSecretGrantTypeAddEndpoint());
        client.setDeleteClientSecretGrantTypeUriTemplate(getClientSecretGrantTypeDeleteEndpoint());

        return client;
    }
}
