/*
 * Creates security question account clients for one service URL: newBuilder gives the base factory
 * a fresh builder, and buildResourceClient registers the JSON readers and writers before
 * delegating to that builder's build.
 */
package com.beldero.platform.authn.client.account.securityquestion;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.account.securityquestion.io.jsonp.SecurityQuestionAccountReader;
import com.beldero.platform.authn.core.account.securityquestion.io.jsonp.SecurityQuestionAccountWriter;

public class SecurityQuestionAccountClientFactory
        extends BaseResourceClientFactory<SecurityQuestionAccountClientBuilder, SecurityQuestionAccountClientImpl> {

    public SecurityQuestionAccountClientFactory(@Nonnull @NotEmpty final String serviceUrl) {
        super(serviceUrl);
    }

    @Override
    @Nonnull
    protected SecurityQuestionAccountClientBuilder newBuilder() {
        return new SecurityQuestionAccountClientBuilder();
    }

    @Override
    @Nonnull
    protected SecurityQuestionAccountClientImpl buildResourceClient(@Nonnull SecurityQuestionAccountClientBuilder builder) {
        // Each reader and writer pair covers one entity type: service error bodies and
        // SecurityQuestionAccount bodies, read from responses and written to requests.
        builder.addEntityReader(new HttpServiceErrorReader())
                .addEntityReader(new SecurityQuestionAccountReader());
        builder.addEntityWriter(new HttpServiceErrorWriter())
                .addEntityWriter(new SecurityQuestionAccountWriter());
        return builder.build();
    }
}
