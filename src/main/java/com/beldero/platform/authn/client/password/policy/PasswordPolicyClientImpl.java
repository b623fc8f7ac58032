/*
 * Password policy client whose only added operation is validation: a GET built from the validation
 * URI template with policyId, userId and scope, plus the password appended as a UTF-8 URL-encoded
 * query parameter. The result is read as a PasswordValidationResponse future. The template must be
 * set through setValidateTemplate before validatePassword is called, and persisting is refused.
 */
package com.beldero.platform.authn.client.password.policy;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Constraints;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.authn.core.password.policy.Operation;
import com.beldero.platform.authn.core.password.policy.PasswordPolicy;
import com.beldero.platform.authn.core.password.validation.PasswordValidationResponse;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HttpContext;

/**
 * Implementation of {@link PasswordPolicyClient}.
 */
public final class PasswordPolicyClientImpl extends
        BaseResourceClient<PasswordPolicy> implements PasswordPolicyClient {

    /**
     * Null until setValidateTemplate runs; validatePassword checks it before every request.
     */
    private UriTemplate validateTemplate;

    /**
     * Sole constructor.
     */
    PasswordPolicyClientImpl() {
    }

    /**
     * Sets the password validation URI template.
     * 
     * @param newValidateTemplate
     *            validation URI template
     */
    public void setValidateTemplate(@Nonnull final UriTemplate newValidateTemplate) {
        validateTemplate = newValidateTemplate;
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull
    public CheckedFuture<PasswordValidationResponse, ServiceException> validatePassword(
            @Nonnull @NotEmpty final String passwordPolicyId,
            @Nonnull @NotEmpty final String password, @Nullable final String userId,
            @Nonnull @NotEmpty final EnumSet<Operation> operations,
            @Nonnull final HttpContext httpContext) {
        Constraints.isNotNull(validateTemplate,
                "Validation URI template was null.");

        try {
            final Map<String, Object> uriVars = new HashMap<String, Object>();
            uriVars.put("policyId", passwordPolicyId);
            // userId may be null, so the template library receives no value for that variable.
            uriVars.put("userId", userId);
            uriVars.put("password", password);
            // The EnumSet is passed as a collection, which the template library expands as a list
            // value.
            uriVars.put("scope", operations);

            final StringBuilder url =
                    new StringBuilder(UriTemplate.expand(validateTemplate.getTemplate(), uriVars));
            // The password is added outside the template, URL-encoded as UTF-8, and joined with
            // "&" because the expanded template has already begun the query string.
            url.append("&password=").append(
                    URLEncoder.encode(password, "UTF-8"));

            final MediaType resourceMediaType =
                    MediaType.parse(SupportedMediaType.PASSWORD_VALIDATION_RESPONSE_MT
                            .value());

            return execute(new HttpGet(url.toString()),
                    resourceMediaType.withoutParameters(), httpContext);
        } catch (final UnsupportedEncodingException | VariableExpansionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Persisting is not supported by this client. Calling this method will
     * result in an {@link UnsupportedOperationException} being thrown.
     */
    @Override
    public CheckedFuture<PasswordPolicy, ServiceException> persist(PasswordPolicy resource, HttpContext httpContext) {
        // Throws at once instead of returning a failed future.
        throw new UnsupportedOperationException();
    }

}
