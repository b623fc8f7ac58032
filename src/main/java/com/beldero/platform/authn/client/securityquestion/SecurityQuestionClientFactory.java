/*
 * Creates security question clients for a service URL. newBuilder supplies a
 * SecurityQuestionClientBuilder, and buildResourceClient registers JSON readers and writers for
 * service errors and security questions before building. The class is left open, and
 * SecurityQuestionSDK extends it.
 */
package com.beldero.platform.authn.client.securityquestion;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.securityquestion.io.jsonp.SecurityQuestionReader;
import com.beldero.platform.authn.core.securityquestion.io.jsonp.SecurityQuestionWriter;

public class SecurityQuestionClientFactory extends
            BaseResourceClientFactory<SecurityQuestionClientBuilder, SecurityQuestionClientImpl> {

    public SecurityQuestionClientFactory(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    @Nonnull
    @Override
    protected SecurityQuestionClientBuilder newBuilder() {
        return new SecurityQuestionClientBuilder();
    }

    @Nonnull
    @Override
    protected SecurityQuestionClientImpl buildResourceClient(SecurityQuestionClientBuilder builder) {
        // Each call adds new codec instances, with the error reader and writer placed ahead of the
        // security question ones.
        builder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(new SecurityQuestionReader());
        builder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(new SecurityQuestionWriter());

        return builder.build();
    }
}
