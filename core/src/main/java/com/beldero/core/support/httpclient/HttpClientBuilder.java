package com.beldero.core.support.httpclient;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Supplier;

import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHeaders;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Builds the Apache HTTP client that resource clients send their requests with. Settings left null keep the
 * library defaults.
 */
public class HttpClientBuilder {

    /**
     * Kept in call order. build appends each one last, so they run in the order they were added.
     */
    private final List<HttpRequestInterceptor> interceptors = new ArrayList<>();

    private HttpHost proxy;

    private InetAddress localAddress;

    private Integer connectionTimeout;

    private Integer socketTimeout;

    private Boolean contentCompressionEnabled;

    private Charset contentCharset;

    /**
     * Sends {@code Authorization: Bearer <token>} on each request that has no Authorization header yet. The
     * supplier is asked on every request, so a refreshed token is picked up.
     *
     * @param tokenSupplier supplier of the access token
     * @return this builder
     */
    public HttpClientBuilder addAuthorizationTokenInterceptor(@Nonnull final Supplier<String> tokenSupplier) {
        interceptors.add((request, context) -> {
            // An Authorization header already set on the request wins, and the supplier is not
            // asked.
            if (!request.containsHeader(HttpHeaders.AUTHORIZATION)) {
                request.setHeader(HttpHeaders.AUTHORIZATION, "Bearer " + tokenSupplier.get());
            }
        });
        return this;
    }

    public void setProxy(@Nullable HttpHost newProxy) {
        proxy = newProxy;
    }

    public void setLocalAddress(@Nullable InetAddress address) {
        localAddress = address;
    }

    public void setConnectionTimeout(@Nullable Integer millis) {
        connectionTimeout = millis;
    }

    public void setSocketTimeout(@Nullable Integer millis) {
        socketTimeout = millis;
    }

    public void setContentCompressionEnabled(@Nullable Boolean enabled) {
        contentCompressionEnabled = enabled;
    }

    public void setContentCharset(@Nullable Charset charset) {
        contentCharset = charset;
    }

    /**
     * Builds a client with the settings and interceptors given so far.
     *
     * @return the HTTP client
     */
    @Nonnull public CloseableHttpClient build() {
        // Null proxy and local address equal the RequestConfig defaults, so they pass straight
        // through.
        final RequestConfig.Builder config = RequestConfig.custom().setProxy(proxy).setLocalAddress(localAddress);
        // Timeouts are in milliseconds; unset ones keep the library default.
        if (connectionTimeout != null) {
            config.setConnectTimeout(connectionTimeout);
        }
        if (socketTimeout != null) {
            config.setSocketTimeout(socketTimeout);
        }
        if (contentCompressionEnabled != null) {
            config.setContentCompressionEnabled(contentCompressionEnabled);
        }
        // Fully qualified because this class has the same simple name.
        final org.apache.http.impl.client.HttpClientBuilder builder =
                org.apache.http.impl.client.HttpClientBuilder.create().setDefaultRequestConfig(config.build());
        // The charset is set only through the connection config, and only when given.
        if (contentCharset != null) {
            builder.setDefaultConnectionConfig(ConnectionConfig.custom().setCharset(contentCharset).build());
        }
        interceptors.forEach(builder::addInterceptorLast);
        // Every call builds a new client that the caller must close. Interceptors added later also
        // apply to later builds.
        return builder.build();
    }
}
