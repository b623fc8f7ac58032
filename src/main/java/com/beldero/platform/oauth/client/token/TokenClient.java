package com.beldero.platform.oauth.client.token;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.token.Token;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

/**
 * A client for the Token resource.
 */
public interface TokenClient extends ResourceClient<Token> {

    /**
     * Fetch a Token for the given client_id and client_secret.
     *
     * @param clientId Client Id
     * @param clientSecret Client Secret
     * @param httpContext The HTTP context to use during the request
     *
     * @return CheckedFuture for the request
     */
    @Nonnull
    public CheckedFuture<Token, ServiceException>
    getToken(@Nonnull @NotEmpty String clientId,
             @Nonnull @NotEmpty String clientSecret,
             @Nonnull HttpContext httpContext);

    /**
     * Fetch a Token for the given client_id and client_secret using POST.
     *
     * @param clientId Client Id
     * @param clientSecret Client Secret
     * @param httpContext The HTTP context to use during the request
     *
     * @return CheckedFuture for the request
     */
    @Nonnull
    public CheckedFuture<Token, ServiceException>
    postAccessToken(@Nonnull @NotEmpty String clientId,
                    @Nonnull @NotEmpty String clientSecret,
                    @Nonnull HttpContext httpContext);

    /**
     * Fetch a Token using parameters that are provided in the HTTP Header. One of
     * either certificate or publickey should be a non-null value.
     * 
     * @param clientId
     *            Client Id
     * @param certificate
     *            X-Client-Cert Client installed certificate. Used for mutual
     *            authentication. (@Nullable)
     * @param publickey
     *            publicKey. Must be known to the AuthZ Server. (@Nullable)
     * @param x509RequestAttributeName
     *            X509 request attribute name used by the service for requesting the
     *            client. (@Nullable)
     * @param httpContext
     *            The HTTP context to use during the request
     * 
     * @return CheckedFuture for the request
     */
    @Nonnull
    public CheckedFuture<Token, ServiceException>
    getToken(@Nonnull @NotEmpty String clientId,
             @Nullable String certificate,
             @Nullable String publickey,
             @Nullable String x509RequestAttributeName,
             @Nonnull HttpContext httpContext);

    /**
     * Fetch a Token using parameters that are provided in the HTTP Header. One of
     * either certificate or publickey should be a non-null value.
     * 
     * @param clientId
     *            Client Id
     * @param certificate
     *            X-Client-Cert Client installed certificate. Used for mutual
     *            authentication. (@Nullable)
     * @param publickey
     *            publicKey. Must be known to the AuthZ Server. (@Nullable)
     * @param x509RequestAttributeName
     *            X509 request attribute name used by the service for requesting the
     *            client. (@Nullable)
     * @param httpContext
     *            The HTTP context to use during the request
     * 
     * @return CheckedFuture for the request
     * 
     */
    @Nonnull
    public CheckedFuture<Token, ServiceException>
    postAccessToken(@Nonnull @NotEmpty String clientId,
                    @Nullable String certificate,
                    @Nullable String publickey,
                    @Nullable String x509RequestAttributeName,
                    @Nonnull HttpContext httpContext);

}
