package com.beldero.platform.authn.client.password.policy;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.google.common.net.MediaType;

/**
 * A builder for {@link PasswordPolicyClientImpl}.
 */
public class PasswordPolicyClientBuilder
        extends
        BaseResourceClientBuilder<PasswordPolicyClientBuilder, PasswordPolicyClientImpl> {

    /**
     * Gets the path to the password policy collection.
     * 
     * @return path to the password policy collection
     */
    protected String getResourceCollectionPath() {
        return "/passwords/policies";
    }

    /**
     * Gets the path to the validation endpoint.
     * 
     * @return path to the validation endpoint
     */
    protected String getValidationPath() {
        return "/password/operations/validate";
    }

    /**
     * Gets the media type of the password policy representation.
     * 
     * @return password policy media type
     */
    protected MediaType getResourceRepresentation() {
        // MediaType.parse throws IllegalArgumentException if the configured value is malformed.
        return MediaType.parse(SupportedMediaType.PASSWORD_POLICY_MT.value());
    }

    /** {@inheritDoc} */
    @Override
    public PasswordPolicyClientImpl build() {
        PasswordPolicyClientImpl client =
                populateBaseBuilder(new PasswordPolicyClientImpl());
        try {
            // The service base URL becomes the template root, so any braces in it are read as
            // template expressions. The query part expands as {?policyId,userId,scope}; under URI
            // Template rules an undefined variable such as a null userId is left out of the query.
            UriTemplate validationTemplate =
                    UriTemplate
                            .buildFromTemplate(getServiceBaseUrl())
                            .literal(getValidationPath())
                            .query(
                                    UriTemplateBuilder.var("policyId"),
                                    UriTemplateBuilder.var("userId"),
                                    UriTemplateBuilder.var("scope"))
                            .build();
            client.setValidateTemplate(validationTemplate);

            return client;
        } catch (MalformedUriTemplateException e) {
            // The checked template exception is rethrown unchecked so build() declares no checked
            // exception; no client is returned then.
            throw new RuntimeException(e);
        }
    }
}
