/*
 * Client for the password service that turns each password operation into one HTTP request: a URI
 * template or a fixed endpoint string becomes the request URI, the request goes out as GET, PUT or
 * POST through the inherited execute or executeWithBody, and the caller gets a CheckedFuture.
 * Same-package code fills the templates and endpoints through chained setters after the
 * no-argument constructor, so each must be set before its operation is called. Update, expire,
 * lock and unlock check their template with Constraints.isNotNull before building a request. Both
 * public lockPassword overloads funnel into one private helper that carries the duration in
 * milliseconds. Generic add, persist and delete are refused.
 */
package com.beldero.platform.authn.client.password;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Constraints;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.password.Password;
import com.beldero.platform.authn.core.password.PasswordBatchUpdateRequest;
import com.beldero.platform.authn.core.password.UpdateMode;
import com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationRequest;
import com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationResponse;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.protocol.HttpContext;

/**
 * Implementation of {@link PasswordClient}.
 */
public final class PasswordClientImpl extends BaseResourceClient<Password>
        implements PasswordClient {

    /**
     * Templates and endpoints stay null until their setter runs; each is read only by the
     * operation that uses it, so a client can be configured for just the operations it needs.
     */
    private UriTemplate updatePasswordTemplate;
    private UriTemplate expirePasswordTemplate;
    private UriTemplate lockPasswordTemplate;

    private UriTemplate unlockPasswordTemplate;

    private UriTemplate getByIdEndpointTemplate;
    /**
     * The three endpoints below are plain strings used as the request URI unchanged, with no
     * variables to expand.
     */
    private String batchUpdateAuthnPolicyIdsEndpoint;
    private String batchUpdatePasswordPolicyIdsEndpoint;
    private String authenticateEndpoint;

    /**
     * Sole constructor.
     */
    PasswordClientImpl() {
    }

    /**
     * Shared by both public lockPassword overloads, so lockoutDuration is already in milliseconds
     * here: 0 from the overload without a duration, or the converted value from the TimeUnit
     * overload.
     */
    private CheckedFuture<Password, ServiceException> lockPassword(
            @Nonnull @NotEmpty final String subject,
            final long lockoutDuration, @Nonnull final HttpContext httpContext) {
        Constraints.isNotNull(lockPasswordTemplate,
                "lock password URI template was null.");

        // A VariableExpansionException is rethrown unchecked, so a bad template fails at call time
        // instead of through the returned future.
        try {
            // The template is expanded with the variables subject and duration; a template
            // variable missing from this map does not receive a value here.
            final Map<String, Object> uriVars = new HashMap<String, Object>();
            uriVars.put("subject", subject);
            uriVars.put("duration", lockoutDuration);

            // Parameters such as a charset are stripped, so only the bare type and subtype are
            // passed to execute.
            final MediaType mediaType =
                    MediaType.parse(SupportedMediaType.PASSWORD_MT.value())
                            .withoutParameters();
            final HttpRequestBase request =
                    new HttpGet(UriTemplate.expand(lockPasswordTemplate.getTemplate(), uriVars));
            // The inherited execute sends the GET and yields a future of the Password returned in
            // the response.
            return execute(request, mediaType, httpContext);
        } catch (final VariableExpansionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the update password URI template.
     * 
     * @param template
     *            update password URI template, may not be null
     * @return this instance of password client
     */
    PasswordClientImpl setUpdatePasswordTemplate(
            @Nonnull final UriTemplate template) {
        // Overwrites any earlier template; the null check happens only later, when updatePassword
        // runs.
        updatePasswordTemplate = template;
        return this;
    }

    /**
     * Sets the expire password URI template.
     * 
     * @param template
     *            expire password URI template, may not be null
     * @return this instance of password client
     */
    PasswordClientImpl setExpirePasswordTemplate(
            @Nonnull final UriTemplate template) {
        expirePasswordTemplate = template;
        return this;
    }

    /**
     * Sets the lock password URI template.
     * 
     * @param template
     *            lock password URI template, may not be null
     * @return this instance of password client
     */
    PasswordClientImpl setLockPasswordTemplate(
            @Nonnull final UriTemplate template) {
        lockPasswordTemplate = template;
        return this;
    }

    /**
     * Sets the unlock password URI template.
     * 
     * @param template
     *            unlock password URI template, may not be null
     * @return this instance of password client
     */
    PasswordClientImpl setUnlockPasswordTemplate(
            @Nonnull final UriTemplate template) {
        unlockPasswordTemplate = template;
        return this;
    }

    /**
     * Sets the authentication endpoint.
     * 
     * @param endpoint
     *            authentication endpoint
     * 
     * @return this instance of password client
     */
    PasswordClientImpl setAuthenticationEndpoint(
            @Nonnull @NotEmpty final String endpoint) {
        authenticateEndpoint = endpoint;
        return this;
    }

    /**
     * Sets the batch update authentication policy ids endpoint.
     * 
     * @param endpoint
     *            batch update authentication policy ids endpoint
     * 
     * @return this instance of password client
     */
    PasswordClientImpl setBatchUpdateAuthnPolicyIdsEndpoint(
            @Nonnull @NotEmpty final String endpoint) {
        batchUpdateAuthnPolicyIdsEndpoint = endpoint;
        return this;
    }

    /**
     * Sets the batch update password policy ids endpoint.
     * 
     * @param endpoint
     *            batch update password policy ids endpoint
     * 
     * @return this instance of password client
     */
    PasswordClientImpl setBatchUpdatePasswordPolicyIdsEndpoint(
            @Nonnull @NotEmpty final String endpoint) {
        batchUpdatePasswordPolicyIdsEndpoint = endpoint;
        return this;
    }

    /**
     * Sets the get by id endpoint template.
     * 
     * @param endpoint
     *            get by id endpoint template
     * 
     * @return this instance of password client
     */
    PasswordClientImpl setGetByIdEndpointTemplate(
            @Nonnull final UriTemplate endpoint) {
        getByIdEndpointTemplate = endpoint;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Password, ServiceException> getPassword(
            @Nonnull @NotEmpty final String userId,
            @Nonnull final HttpContext httpContext) {

        try {
            // Unlike the other operations, no null check on getByIdEndpointTemplate is made before
            // it is used.
            MediaType mediaType =
                    MediaType.parse(SupportedMediaType.PASSWORD_MT.value())
                            .withoutParameters();
            // A fresh template is parsed from the stored template string and only id is bound; for
            // example, a template ending in /{id} with userId "u1" expands to a URI ending in /u1.
            HttpRequestBase req =
                    new HttpGet(UriTemplate
                            .fromTemplate(getByIdEndpointTemplate.getTemplate())
                            .set("id", userId).expand());
            return execute(req, mediaType, httpContext);
        } catch (VariableExpansionException e) {
            throw new RuntimeException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Password, ServiceException> updatePassword(
            @Nonnull final Password newPassword,
            @Nonnull final UpdateMode updateMode,
            @Nonnull final HttpContext httpContext) {
        Constraints.isNotNull(updatePasswordTemplate,
                "update password URI template was null.");
        try {
            final MediaType mediaType =
                    MediaType.parse(SupportedMediaType.PASSWORD_MT.value())
                            .withoutParameters();
            // The id comes from the Password being sent, not from a separate argument, and the
            // mode is sent as the enum's toString text.
            final Map<String, Object> uriVars = new HashMap<String, Object>();
            uriVars.put("id", newPassword.getId());
            uriVars.put("mode", updateMode.toString());

            // PUT with the new Password as the request body; the single media type passed here
            // describes that body.
            return executeWithBody(
                    new HttpPut(UriTemplate.expand(updatePasswordTemplate.getTemplate(), uriVars)),
                    mediaType, newPassword, httpContext);
        } catch (VariableExpansionException e) {
            throw new RuntimeException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Password, ServiceException> expirePassword(
            @Nonnull @NotEmpty final String userId,
            @Nonnull final HttpContext httpContext) {
        Constraints.isNotNull(expirePasswordTemplate,
                "expire password URI template was null.");

        try {
            // Only subject is bound, so the expire template needs no other variables.
            final Map<String, Object> uriVars = new HashMap<String, Object>();
            uriVars.put("subject", userId);

            final MediaType mediaType =
                    MediaType.parse(SupportedMediaType.PASSWORD_MT.value())
                            .withoutParameters();
            final HttpRequestBase request =
                    new HttpGet(UriTemplate.expand(expirePasswordTemplate.getTemplate(), uriVars));
            return execute(request, mediaType, httpContext);
        } catch (final VariableExpansionException e) {
            throw new RuntimeException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Password, ServiceException> lockPassword(
            @Nonnull @NotEmpty final String userId,
            @Nonnull final HttpContext httpContext) {
        // Locks without a caller-given duration by passing 0 milliseconds to the shared helper.
        return lockPassword(userId, 0, httpContext);
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Password, ServiceException> lockPassword(
            @Nonnull @NotEmpty final String userId, final long lockoutDuration,
            @Nonnull final TimeUnit durationUnit,
            @Nonnull final HttpContext context) {
        // TimeUnit converts to milliseconds, for example 2 HOURS becomes 7,200,000; values too
        // large for a long saturate at Long.MAX_VALUE instead of overflowing.
        return lockPassword(userId,
                TimeUnit.MILLISECONDS.convert(lockoutDuration, durationUnit),
                context);
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Password, ServiceException> unlockPassword(
            @Nonnull @NotEmpty final String userId,
            @Nonnull final HttpContext httpContext) {
        Constraints.isNotNull(unlockPasswordTemplate,
                "unlock password URI template was null.");

        try {
            final Map<String, Object> uriVars = new HashMap<String, Object>();
            // Same request shape as expirePassword, but expanded against the unlock template.
            uriVars.put("subject", userId);

            final MediaType mediaType =
                    MediaType.parse(SupportedMediaType.PASSWORD_MT.value())
                            .withoutParameters();
            final HttpRequestBase request =
                    new HttpGet(UriTemplate.expand(unlockPasswordTemplate.getTemplate(), uriVars));
            return execute(request, mediaType, httpContext);
        } catch (final VariableExpansionException e) {
            throw new RuntimeException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<PasswordAuthenticationResponse, ServiceException> authentication(
            @Nonnull final PasswordAuthenticationRequest request,
            @Nonnull final HttpContext httpContext) {
        // Authentication uses two media types: one for the request body being sent and one for the
        // response expected back.
        MediaType contentMediaType =
                MediaType
                        .parse(
                                SupportedMediaType.PASSWORD_AUTHN_REQUEST_MT
                                        .value()).withoutParameters();
        MediaType acceptMediaType =
                MediaType.parse(
                        SupportedMediaType.PASSWORD_AUTHN_REPONSE_MT.value())
                        .withoutParameters();

        // POST to the fixed endpoint string, with the authentication request as the body.
        return executeWithBody(new HttpPost(authenticateEndpoint),
                contentMediaType, acceptMediaType, request, httpContext);
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Void, ServiceException> batchUpdateAuthnPolicyIds(
            @Nonnull PasswordBatchUpdateRequest request,
            @Nonnull HttpContext httpContext) {
        // Both batch updates send the same batch request media type and return a Void future, so
        // no entity is read back on success.
        MediaType mediaType =
                MediaType.parse(
                        SupportedMediaType.PASSWORD_BATCH_REQUEST_MT.value())
                        .withoutParameters();

        // PUT to the fixed authentication-policy batch endpoint, with the batch request as the
        // body.
        return executeWithBody(new HttpPut(
                batchUpdateAuthnPolicyIdsEndpoint), mediaType, request,
                httpContext);
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Void, ServiceException> batchUpdatePasswordPolicyIds(
            @Nonnull PasswordBatchUpdateRequest request,
            @Nonnull HttpContext httpContext) {
        MediaType mediaType =
                MediaType.parse(
                        SupportedMediaType.PASSWORD_BATCH_REQUEST_MT.value())
                        .withoutParameters();

        // Identical to the authentication-policy batch update except for the target endpoint.
        return executeWithBody(new HttpPut(
                batchUpdatePasswordPolicyIdsEndpoint), mediaType, request,
                httpContext);
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Password, ServiceException> add(Password resource,
            HttpContext httpContext) {
        // Adding, persisting and deleting throw immediately rather than returning a failed future.
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Password, ServiceException> persist(Password resource,
            HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    /**
     * Deleting is not supported; always throws
     * {@link UnsupportedOperationException}.
     */
    public CheckedFuture<Password, ServiceException> delete(String id,
            HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }
}
