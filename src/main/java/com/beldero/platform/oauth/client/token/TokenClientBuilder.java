package com.beldero.platform.oauth.client.token;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.google.common.net.MediaType;

/**
 * A client builder for the Token resource.
 */
public class TokenClientBuilder
        extends BaseResourceClientBuilder<TokenClientBuilder, TokenClientImpl> {

    /** The collection endpoint for tokens. */
    private static final String RESOURCE_COLLECTION_PATH = "/token";

    /** {@inheritDoc} */
    @Nonnull @NotEmpty protected String getResourceCollectionPath() {
        return RESOURCE_COLLECTION_PATH;
    }

    /** {@inheritDoc} */
    @Nonnull protected MediaType getResourceRepresentation() {
        // The media type is parsed again on each call rather than cached.
        return MediaType.parse(SupportedMediaType.TOKEN_MT.value());
    }

    /**
     * Build the URI template used to fetch tokens.
     *
     * @return the token endpoint template
     */
    @Nonnull protected final UriTemplate getTokenEndpoint() {
        try {
            // The collection path is appended as a literal, so it is never expanded as a template
            // expression.
            return UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal(getResourceCollectionPath()).build();
        } catch (MalformedUriTemplateException e) {
            // Only happens if the service base URL is not a valid template
            throw new IllegalStateException("Error creating retrieval endpoint template", e);
        }
    }
    
    /**
     * Build the URI template used to post token requests.
     *
     * @return the token endpoint template
     */
    @Nonnull protected final UriTemplate postTokenEndpoint() {
        try {
            // This builds the same template as the GET endpoint; the two differ only in which
            // setter receives them.
            return UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal(getResourceCollectionPath()).build();
        } catch (MalformedUriTemplateException e) {
            // Only happens if the service base URL is not a valid template
            throw new IllegalStateException("Error creating retrieval endpoint template", e);
        }
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull public TokenClientImpl build() {
        // Base settings are copied before the templates are set, so build() always returns a
        // client with both templates present.
        final TokenClientImpl impl = populateBaseBuilder(new TokenClientImpl());
        impl.setGetTokenUriTemplate(getTokenEndpoint());
        impl.setPostTokenUriTemplate(postTokenEndpoint());
        return impl;
    }

}
