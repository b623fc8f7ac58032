/*
 * Creates password clients for one service URL: newBuilder gives the base factory a fresh
 * PasswordClientBuilder, and buildResourceClient registers the entity readers and writers that the
 * client's operations exchange before calling build.
 */
package com.beldero.platform.authn.client.password;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationRequestWriter;
import com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationResponseReader;
import com.beldero.platform.authn.core.password.io.jsonp.PasswordBatchUpdateRequestWriter;
import com.beldero.platform.authn.core.password.io.jsonp.PasswordReader;
import com.beldero.platform.authn.core.password.io.jsonp.PasswordWriter;

public final class PasswordClientFactory extends BaseResourceClientFactory<PasswordClientBuilder, PasswordClientImpl> {

    public PasswordClientFactory(@Nonnull @NotEmpty final String serviceUrl) {
        super(serviceUrl);
    }

    @Override
    protected PasswordClientBuilder newBuilder() {
        return new PasswordClientBuilder();
    }

    @Override
    protected PasswordClientImpl buildResourceClient(PasswordClientBuilder builder) {

        // Readers cover what responses carry: service errors, passwords and authentication
        // responses. Writers cover request bodies, including authentication requests and batch
        // update requests, which have no matching reader here.
        builder.addEntityReader(new HttpServiceErrorReader())
                .addEntityReader(new PasswordReader())
                .addEntityReader(new PasswordAuthenticationResponseReader());
        builder.addEntityWriter(new HttpServiceErrorWriter())
                .addEntityWriter(new PasswordWriter())
                .addEntityWriter(new PasswordAuthenticationRequestWriter())
                .addEntityWriter(new PasswordBatchUpdateRequestWriter());

        // Returns the client produced by PasswordClientBuilder.build after the readers and writers
        // above are registered on that same builder.
        return builder.build();
    }
}
