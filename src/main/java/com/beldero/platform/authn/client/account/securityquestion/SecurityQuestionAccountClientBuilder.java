/*
 * Builds a security question account client: it copies the base builder settings onto a new
 * client, then creates two URI templates for the per-person account resource from the service base
 * URL and hands them to the client. Both templates expand to the same address shape. Each is built
 * as its own instance, so the client can lock and fill them independently. If the base URL cannot
 * be parsed as a template, the build fails with IllegalStateException instead of failing later at
 * request time.
 */
package com.beldero.platform.authn.client.account.securityquestion;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.google.common.net.MediaType;

public class SecurityQuestionAccountClientBuilder
        extends BaseResourceClientBuilder<SecurityQuestionAccountClientBuilder, SecurityQuestionAccountClientImpl> {

    private static final String RESOURCE_COLLECTION_PATH = "/";

    @Nonnull
    @NotEmpty
    protected final UriTemplate updateSecurityQuestionAccountEndpoint() {
        try {

            return UriTemplate
                    .buildFromTemplate(getServiceBaseUrl()).literal("/persons")
                    .path(UriTemplateBuilder.var("personId")).literal("/accounts").literal("/securityQuestion").build();
        } catch (MalformedUriTemplateException e) {
            throw new IllegalStateException("Error creating update endpoint template", e);
        }
    }

    @Nonnull
    @NotEmpty
    protected final UriTemplate getSecurityQuestionAccountEndpoint() {
        try {

            return UriTemplate
                    .buildFromTemplate(getServiceBaseUrl()).literal("/persons")
                    .path(UriTemplateBuilder.var("personId")).literal("/accounts").literal("/securityQuestion").build();
        } catch (MalformedUriTemplateException e) {
            throw new IllegalStateException("Error creating get endpoint template", e);
        }
    }

    @Override
    @Nonnull
    @NotEmpty
    protected final String getResourceCollectionPath() {
        // The collection path is only the root slash; the per-person addresses come from the two
        // template methods above instead.
        return RESOURCE_COLLECTION_PATH;
    }

    @Override
    @Nonnull
    protected final MediaType getResourceRepresentation() {
        return MediaType.parse(SupportedMediaType.SECURITY_QUESTION_ACCOUNT_MT.value());
    }

    @Override
    @Nonnull
    public final SecurityQuestionAccountClientImpl build() {

        SecurityQuestionAccountClientImpl securityQuestionAccountClient =
                populateBaseBuilder(new SecurityQuestionAccountClientImpl());

        securityQuestionAccountClient.setUpdateSecurityQuestionAccountUriTemplate(updateSecurityQuestionAccountEndpoint());
        // Each endpoint method call builds a fresh template, so the update and get fields never
        // share one object, and a second build() call gets templates of its own.
        securityQuestionAccountClient.setGetSecurityQuestionAccountUriTemplate(getSecurityQuestionAccountEndpoint());

        return securityQuestionAccountClient;
    }

}
