package com.beldero.core.http.service.client;

import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Holds the configuration of a resource client: the service URL, the resource collection path and
 * representation, and the entity readers and writers.
 *
 * @param <B> type of the builder
 * @param <C> type of the client it builds
 */
public abstract class BaseResourceClientBuilder<B extends BaseResourceClientBuilder<B, C>,
        C extends BaseResourceClient<?>> {

    /**
     * Kept in the order added; each client receives copies, so later additions leave clients
     * already built unchanged.
     */
    private final List<EntityReader<?>> readers = new ArrayList<>();

    private final List<EntityWriter<?>> writers = new ArrayList<>();

    private String serviceBaseUrl;

    private CloseableHttpClient httpClient;

    private ListeningExecutorService executorService;

    /** Builds the client. */
    public abstract C build();

    /** Returns the path of the resource collection, relative to the service base URL. */
    @Nonnull @NotEmpty protected abstract String getResourceCollectionPath();

    /** Returns the media type of the resource representation. */
    @Nonnull protected abstract MediaType getResourceRepresentation();

    /**
     * Returns the base URL of the service, without a trailing slash.
     *
     * @return the service base URL
     */
    @Nonnull public String getServiceBaseUrl() {
        return serviceBaseUrl;
    }

    /**
     * Adds a reader; readers are tried in the order they were added.
     *
     * @param reader the reader
     * @return this builder
     */
    @SuppressWarnings("unchecked")
    public B addEntityReader(@Nonnull EntityReader<?> reader) {
        readers.add(reader);
        // The unchecked cast to B holds only when the subclass passes itself as B.
        return (B) this;
    }

    /**
     * Adds a writer; writers are tried in the order they were added.
     *
     * @param writer the writer
     * @return this builder
     */
    @SuppressWarnings("unchecked")
    public B addEntityWriter(@Nonnull EntityWriter<?> writer) {
        writers.add(writer);
        return (B) this;
    }

    /**
     * Copies this builder's configuration into the client.
     *
     * @param client the new client
     * @return the same client
     */
    protected C populateBaseBuilder(@Nonnull C client) {
        // The collection path is appended as is, so it should start with '/': base "svc" and path
        // "/items" give "svc/items", but path "items" would give "svcitems".
        client.configure(serviceBaseUrl + getResourceCollectionPath(), getResourceRepresentation(),
                new ArrayList<>(readers), new ArrayList<>(writers), httpClient, executorService);
        return client;
    }

    void setServiceBaseUrl(String url) {
        // Only one trailing slash is removed: "svc/" gives "svc", "svc//" gives "svc/".
        serviceBaseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    void setHttpClient(CloseableHttpClient client) {
        httpClient = client;
    }

    void setExecutorService(ListeningExecutorService executor) {
        executorService = executor;
    }
}
