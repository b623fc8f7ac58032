package com.beldero.core.http.service.client;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;

import org.apache.http.HttpHost;

/**
 * Creates configured resource clients for one service.
 *
 * @param <B> type of the builder
 * @param <C> type of the client
 */
public abstract class BaseResourceClientFactory<B extends BaseResourceClientBuilder<B, C>,
        C extends BaseResourceClient<?>> {

    private final String serviceUrl;

    private HttpHost httpProxySpec;

    private InetAddress sourceAddress;

    private Boolean contentCompressionEnabled;

    private Integer connectionTimeout;

    private Integer socketTimeout;

    private Charset contentCharSet;

    /**
     * Constructor.
     *
     * @param newServiceUrl base URL of the service
     */
    protected BaseResourceClientFactory(@Nonnull @NotEmpty String newServiceUrl) {
        // May end with '/'; the builder strips one trailing slash.
        serviceUrl = newServiceUrl;
    }

    /** Returns a new, empty builder. */
    @Nonnull protected abstract B newBuilder();

    /** Registers the readers and writers on the builder and builds the client. */
    @Nonnull protected abstract C buildResourceClient(@Nonnull B builder);

    /**
     * Hook to configure the HTTP client, e.g. with an authorization token interceptor.
     *
     * @param builder the HTTP client builder
     * @return the builder to build the HTTP client with
     */
    protected HttpClientBuilder populateHttpClientBuilder(@Nonnull HttpClientBuilder builder) {
        return builder;
    }

    /**
     * Creates a new client. While it runs, {@link ClientInitializationContext#getClientFactory()} returns this
     * factory on the current thread.
     *
     * @return the client
     */
    public C create() {
        // Pushed before the try, so the finally pops only what was pushed. The pop keeps this
        // thread's stack balanced even when building the client throws.
        ClientInitializationContext.push(this);
        try {
            final B builder = newBuilder();
            builder.setServiceBaseUrl(serviceUrl);
            // Every create() builds its own HTTP client and thread pool; clients from one factory
            // share neither.
            HttpClientBuilder httpClientBuilder = new HttpClientBuilder();
            httpClientBuilder.setProxy(httpProxySpec);
            httpClientBuilder.setLocalAddress(sourceAddress);
            httpClientBuilder.setContentCompressionEnabled(contentCompressionEnabled);
            httpClientBuilder.setConnectionTimeout(connectionTimeout);
            httpClientBuilder.setSocketTimeout(socketTimeout);
            httpClientBuilder.setContentCharset(contentCharSet);
            // Runs after the base settings, so an override sees them and may replace them; the
            // builder it returns is the one that gets built.
            httpClientBuilder = populateHttpClientBuilder(httpClientBuilder);
            builder.setHttpClient(httpClientBuilder.build());
            // A cached pool makes threads on demand and reuses idle ones, so concurrent requests
            // do not queue behind each other. Daemon threads do not keep the JVM alive; they are
            // named resource-client-0, resource-client-1 and so on.
            builder.setExecutorService(MoreExecutors.listeningDecorator(Executors.newCachedThreadPool(
                    new ThreadFactoryBuilder().setDaemon(true).setNameFormat("resource-client-%d").build())));
            return buildResourceClient(builder);
        } finally {
            ClientInitializationContext.pop();
        }
    }

    @Nullable public HttpHost getHttpProxySpec() {
        return httpProxySpec;
    }

    public void setHttpProxySpec(@Nullable HttpHost proxy) {
        httpProxySpec = proxy;
    }

    @Nullable public InetAddress getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(@Nullable InetAddress address) {
        sourceAddress = address;
    }

    @Nullable public Boolean getContentCompressionEnabled() {
        return contentCompressionEnabled;
    }

    public void setContentCompressionEnabled(@Nullable Boolean enabled) {
        contentCompressionEnabled = enabled;
    }

    /** Returns the connection timeout in milliseconds. */
    @Nullable public Integer getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(@Nullable Integer millis) {
        connectionTimeout = millis;
    }

    /** Returns the socket timeout in milliseconds. */
    @Nullable public Integer getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(@Nullable Integer millis) {
        socketTimeout = millis;
    }

    @Nullable public Charset getContentCharSet() {
        return contentCharSet;
    }

    public void setContentCharSet(@Nullable Charset charset) {
        contentCharSet = charset;
    }
}
