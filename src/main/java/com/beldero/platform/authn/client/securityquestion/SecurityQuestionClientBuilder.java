/*
 * Builds SecurityQuestionClientImpl instances for the /securityQuestions collection using the
 * security question media type.
 */
package com.beldero.platform.authn.client.securityquestion;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

public final class SecurityQuestionClientBuilder extends
            BaseResourceClientBuilder<SecurityQuestionClientBuilder, SecurityQuestionClientImpl> {

    @Nonnull
    @NotEmpty
    protected String getResourceCollectionPath() {
        return "/securityQuestions";
    }

    @Nonnull
    protected MediaType getResourceRepresentation() {
        // MediaType.parse throws IllegalArgumentException if the configured value is not a valid
        // media type string.
        return MediaType.parse(SupportedMediaType.SECURITY_QUESTION_MT.value());
    }

    @Nonnull
    @Override
    public SecurityQuestionClientImpl build() {
        // Returns whatever populateBaseBuilder gives back for the new client rather than keeping a
        // separate local reference.
        return populateBaseBuilder(new SecurityQuestionClientImpl());
    }
}
