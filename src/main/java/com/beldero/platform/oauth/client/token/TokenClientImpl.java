/*
 * Sends token requests to the token service and returns each response as a future Token. The
 * builder sets both URI templates, and they must be in place before any request method runs. An
 * application id can be set afterwards and is added as a header only on client-credentials posts.
 * Client-credentials requests send an HTTP Basic Authorization header built from the id and
 * secret, while certificate requests put the client id, certificate, public key and attribute name
 * in headers. Every generic resource operation (add, delete, both gets, persist, both searches)
 * throws UnsupportedOperationException.
 */
package com.beldero.platform.oauth.client.token;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.token.Token;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.base.Charsets;
import com.google.common.collect.Multimap;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;

import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a client for the token service.
 */
public class TokenClientImpl extends BaseResourceClient<Token> implements TokenClient {

    /**
     * Header name for the application id; postAccessToken sends it only when appId has non-blank
     * text.
     */
    private static final String APPLICATION_ID_HEADER = "application-id";

    /** The version 1 vendor media type. */
    private static final MediaType TOKEN_V1_MEDIA_TYPE = MediaType.parse(
            SupportedMediaType.TOKEN_MT.value());
    
    private static final Charset UTF8 = Charsets.UTF_8;
    private static final String BASIC = "Basic ";
    /**
     * BASIC keeps its trailing space, so the scheme and the encoded credentials are separated in
     * the header value, giving the form "Basic <base64>".
     */
    private static final String AUTHORIZATION = "Authorization";

    private final Logger log = LoggerFactory.getLogger(TokenClientImpl.class);

    /** The get token collection UriTemplate */
    private UriTemplate getTokenUriTemplate;

    /** The post token UriTemplate */
    private UriTemplate postTokenUriTemplate;
    
    /** The applicationId value to send */
    private String appId;
    
    /**
     * Set the value of the Token endpoint.
     * 
     * @param uriTemplate
     *            UriTemplate created by the builder
     */
    public void setGetTokenUriTemplate(UriTemplate uriTemplate) {
        // Both certificate-based methods expand this template with no variables, so it must be set
        // before either is called.
        getTokenUriTemplate = uriTemplate;
    }

    /**
     * Set the value of the Token endpoint.
     * 
     * @param uriTemplate
     *            UriTemplate created by the builder
     */
    public void setPostTokenUriTemplate(UriTemplate uriTemplate) {
        // Only the client-credentials postAccessToken expands this template; if it was never set,
        // the expand() call there fails with a NullPointerException.
        postTokenUriTemplate = uriTemplate;
    }
    
    /**
     * Set the applicationId value to be sent in a header.
     * 
     * @param newAppId the value 
     */
    public void setApplicationId(@Nonnull @NotEmpty final String newAppId) {
        // Stored as given. postAccessToken trims it only to decide whether to send it, so the
        // header carries the untrimmed value.
        appId = newAppId;
    }
    
    /**
     * Get the value to be placed in the Authorization header.
     * 
     * @param clientId the client id
     * @param clientSecret the password
     * 
     * @return the Base64 encoded string for the session header 
     */
    @Nonnull @NotEmpty
    private String getAuthorization(@Nonnull @NotEmpty final String clientId,
                                    @Nonnull @NotEmpty final String clientSecret) {
        // Joins id and secret with a colon. For id "app" and secret "pw" the text is "app:pw",
        // which Base64 turns into "YXBwOnB3", so the result is "Basic YXBwOnB3".
        final @NotEmpty String credentials = MessageFormat.format("{0}:{1}", clientId, 
                clientSecret);
        // Uses UTF-8 bytes, so non-ASCII characters in the id or secret encode the same way
        // whatever the platform default charset is.
        final byte[] authorizationBytes = credentials.getBytes(UTF8);
        return BASIC.concat(
                new String(Base64.encodeBase64(authorizationBytes), UTF8));
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull public CheckedFuture<Token, ServiceException> getToken(@Nonnull @NotEmpty String clientId,
            String clientSecret,
            @Nonnull HttpContext httpContext) {
        // Despite its name, this overload builds no HttpGet; it sends exactly the same POST as
        // postAccessToken.
        return postAccessToken(clientId, clientSecret, httpContext);
    }

    /**
     * Sends a client-credentials POST to the post template URL with Basic auth, a "type" header
     * and an optional application id header. It returns the future from execute, which is given
     * the token media type.
     */
    @Nonnull
    @Override
    public CheckedFuture<Token, ServiceException> postAccessToken(
            @Nonnull @NotEmpty String clientId,
            @Nonnull @NotEmpty String clientSecret,
            @Nonnull HttpContext httpContext) {
        try {
            // Calls expand() with no variable values. A VariableExpansionException is logged and
            // rethrown as ClientException without the original exception as its cause.
            final String url = postTokenUriTemplate.expand();
            final HttpPost post = new HttpPost(url);
            post.setHeader(AUTHORIZATION, getAuthorization(clientId, clientSecret));
            post.setHeader("type", "client_credentials");
            // trimOrNull treats null, empty and whitespace-only ids alike, so an id of " " sends
            // no application id header.
            if (StringSupport.trimOrNull(appId) != null) {
                post.setHeader(APPLICATION_ID_HEADER, appId);
            }
            return execute(post, TOKEN_V1_MEDIA_TYPE, httpContext);
        } catch (VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }
    
    /** {@inheritDoc} */
    @Override
    @Nonnull public CheckedFuture<Token, ServiceException> getToken(@Nonnull @NotEmpty String clientId,
            @Nullable String certificate,
            @Nullable String publickey,
            @Nullable String x509RequestAttributeName,
            @Nonnull HttpContext httpContext) {
        try {
            // The certificate GET expands the get template, not the post template.
            String url = getTokenUriTemplate.expand();
            HttpGet get = new HttpGet(url);
            // All four values are set exactly as passed; none is checked or trimmed here.
            get.setHeader("clientId", clientId);
            get.setHeader("X-Client-Cert", certificate);
            get.setHeader("publicKey", publickey);
            get.setHeader("javax.servlet.request.X509Certificate", x509RequestAttributeName);
            // The type "certificate" separates this request from the "client_credentials" type
            // sent by the secret-based post.
            get.setHeader("type", "certificate");
            return execute(get, TOKEN_V1_MEDIA_TYPE, httpContext);
        } catch (VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    /**
     * Sends the same headers as the certificate GET, but as a POST. It expands
     * getTokenUriTemplate, the same template the GET uses, not postTokenUriTemplate.
     */
    @Nonnull
    @Override
    public CheckedFuture<Token, ServiceException> postAccessToken(
            @Nonnull @NotEmpty String clientId,
            @Nullable String certificate,
            @Nullable String publickey,
            @Nullable String x509RequestAttributeName,
            @Nonnull HttpContext httpContext) {
        try {
            String url = getTokenUriTemplate.expand();
            final HttpPost post = new HttpPost(url);
            post.setHeader("clientId", clientId);
            post.setHeader("X-Client-Cert", certificate);
            post.setHeader("publicKey", publickey);
            post.setHeader("javax.servlet.request.X509Certificate", x509RequestAttributeName);
            post.setHeader("type", "certificate");
            return execute(post, TOKEN_V1_MEDIA_TYPE, httpContext);
        } catch (VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Token, ServiceException> add(final Token resource,
                                                      final HttpContext httpContext) {
        // Tokens cannot be added, deleted, fetched by id or resource, or persisted through this
        // client; each of these overrides throws before any request is made.
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Token, ServiceException> delete(final String resourceId,
                                                         final HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Token, ServiceException> get(final String resourceId,
                                                      final HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Token, ServiceException> get(final Token resource,
                                                      final HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<Token, ServiceException> persist(final Token resource,
                                                          final HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<List<Token>, ServiceException>
    search(final Multimap<String, String> searchCriteria,
           final SortCriteria sortCriteria,
           final Page page,
           final HttpContext httpContext) {
        // Search is refused, and no request is sent.
        throw new UnsupportedOperationException();
    }

    /**
     * Searching is not supported for tokens.
     *
     * @param searchCriteria search criteria
     * @param sortCriteria sort criteria
     * @param page page
     * @param httpContext the HTTP context
     * @param outputMediaType media type
     * @param searchResourcesEndPoint search endpoint
     *
     * @return never returns
     */
    public CheckedFuture<List<Token>, ServiceException>
    search(final Multimap<String, String> searchCriteria,
           final SortCriteria sortCriteria,
           final Page page,
           final HttpContext httpContext,
           final MediaType outputMediaType,
           final String searchResourcesEndPoint) {
        // The extra media type and endpoint arguments are ignored, because this overload also
        // throws at once.
        throw new UnsupportedOperationException();
    }
}
