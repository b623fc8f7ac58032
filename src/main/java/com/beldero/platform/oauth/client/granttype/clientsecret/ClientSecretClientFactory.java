package com.beldero.platform.oauth.client.granttype.clientsecret;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.platform.oauth.core.granttype.clientsecret.io.json.ClientSecretGrantTypeReader;
import com.beldero.platform.oauth.core.granttype.clientsecret.io.json.ClientSecretGrantTypeWriter;

/**
 * This is factory class is used to build the client secret grant type client.
 *
 */

public class ClientSecretClientFactory extends
        BaseResourceClientFactory<ClientSecretGrantTypeClientBuilder, ClientSecretGrantTypeClientImpl> {

    /**
     * Constructs a new instance of the client factory.
     *
     * @param serviceUrl must not be null or empty
     */
    public ClientSecretClientFactory(final String serviceUrl) {
        super(serviceUrl);
    }

    /**
     * Constructs a new ClientSecretGrantTypeClientBuilder instance.
     * @return the builder
     */
    @Override
    protected ClientSecretGrantTypeClientBuilder newBuilder() {
        return new ClientSecretGrantTypeClientBuilder();
    }

    /**
     * Constructs a new ClientSecretGrantTypeClientImpl and initializes the reader and writer.
     * @param builder the builder used to construct the CLientSecretGrantTypeClient {@link ClientSecretGrantTypeClient}.
     * @return the client
     */
    @Override
    protected ClientSecretGrantTypeClientImpl buildResourceClient(final ClientSecretGrantTypeClientBuilder builder) {
        // Entity readers handle both the grant type payload and the service error payload, so a
        // failed call is read as a service error and not as a grant type.
        builder.addEntityReader(new ClientSecretGrantTypeReader()).addEntityReader(new HttpServiceErrorReader());
        // Writers are registered in the same pairing as the readers; the builder must have both
        // before build() runs, because the client is built from the builder's current state.
        builder.addEntityWriter(new ClientSecretGrantTypeWriter()).addEntityWriter(new HttpServiceErrorWriter());

        // Each call builds a new client from this builder, so readers added on a reused builder
        // are added again.
        return builder.build();
    }
}
