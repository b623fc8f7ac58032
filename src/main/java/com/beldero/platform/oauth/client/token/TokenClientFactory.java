/*
 * Builds clients for the token service. The base factory gets a fresh builder from newBuilder, and
 * buildResourceClient adds the JSON readers and writers before building a TokenClientImpl.
 */
package com.beldero.platform.oauth.client.token;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.platform.oauth.core.token.io.json.TokenReader;
import com.beldero.platform.oauth.core.token.io.json.TokenWriter;

/**
 * Factory used to create clients for interacting with the token service.
 */
public class TokenClientFactory
        extends BaseResourceClientFactory<TokenClientBuilder, TokenClientImpl> {

    /**
     * Constructor.
     *
     * @param serviceBaseUrl the base URL of the token service
     */
    public TokenClientFactory(String serviceBaseUrl) {
        super(serviceBaseUrl);
    }

    /** {@inheritDoc} */
    @Override
    protected TokenClientBuilder newBuilder() {
        return new TokenClientBuilder();
    }

    /** {@inheritDoc} */
    @Override
    protected TokenClientImpl buildResourceClient(TokenClientBuilder builder) {
        // Two readers are registered: one for token bodies and one for service error bodies. The
        // matching writers are added next, and build() runs only after both are in place.
        builder.addEntityReader(new TokenReader())
                .addEntityReader(new HttpServiceErrorReader())
        ;
        builder.addEntityWriter(new TokenWriter())
                .addEntityWriter(new HttpServiceErrorWriter())
        ;
        return builder.build();
    }

}
