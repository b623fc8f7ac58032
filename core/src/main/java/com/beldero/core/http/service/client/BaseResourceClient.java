package com.beldero.core.http.service.client;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.Resource;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityWriter;
import com.beldero.core.http.service.core.io.EntityWriterException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Function;
import com.google.common.collect.Multimap;
import com.google.common.net.MediaType;
import com.google.common.net.UrlEscapers;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resource client over HTTP. Requests run on the client's executor; a 2xx body is read by the first registered
 * entity reader for its content type, and any other answer fails the future with the {@link ServiceException}
 * that the registered error reader reads from the body.
 *
 * @param <T> type of the resource
 */
public abstract class BaseResourceClient<T extends Resource> implements ResourceClient<T> {

    /** Service status code of the errors this client raises itself. */
    private static final String FRAMEWORK = "framework";

    /** Turns any failure of a request into the ServiceException that the checked future throws. */
    private static final Function<Exception, ServiceException> TO_SERVICE_EXCEPTION = e -> {
        final Throwable cause = e instanceof ExecutionException && e.getCause() != null ? e.getCause() : e;
        return cause instanceof ServiceException ? (ServiceException) cause
                : new ServiceException(FRAMEWORK, cause.toString(), cause);
    };

    private final Logger log = LoggerFactory.getLogger(BaseResourceClient.class);

    private final LocalCache localCache = new LocalCache();

    private String collectionUrl;

    private MediaType representation;

    private List<EntityReader<?>> readers;

    private List<EntityWriter<?>> writers;

    private CloseableHttpClient httpClient;

    private ListeningExecutorService executorService;

    /** Called by the builder with its configuration. */
    void configure(String newCollectionUrl, MediaType newRepresentation, List<EntityReader<?>> newReaders,
            List<EntityWriter<?>> newWriters, CloseableHttpClient newHttpClient,
            ListeningExecutorService newExecutorService) {
        collectionUrl = newCollectionUrl;
        representation = newRepresentation;
        readers = newReaders;
        writers = newWriters;
        httpClient = newHttpClient;
        executorService = newExecutorService;
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public CheckedFuture<T, ServiceException> get(@Nonnull @NotEmpty String id, @Nonnull HttpContext httpContext) {
        return cached("get-by-id-" + id, new HttpGet(resourceUrl(id)), representation, httpContext, r -> (T) r);
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<T, ServiceException> get(@Nonnull T resource, @Nonnull HttpContext httpContext) {
        return get(resource.getId(), httpContext);
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<T, ServiceException> add(@Nonnull T resource, @Nonnull HttpContext httpContext) {
        return executeWithBody(new HttpPost(collectionUrl), representation, resource, httpContext);
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<T, ServiceException> persist(@Nonnull T resource, @Nonnull HttpContext httpContext) {
        return executeWithBody(new HttpPut(resourceUrl(resource.getId())), representation, resource, httpContext);
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<T, ServiceException> delete(@Nonnull @NotEmpty String id, @Nonnull HttpContext httpContext) {
        return execute(new HttpDelete(resourceUrl(id)), representation, httpContext);
    }

    /** {@inheritDoc} */
    @Override
    public CheckedFuture<List<T>, ServiceException> search(@Nonnull Multimap<String, String> searchCriteria,
            @Nullable SortCriteria sortCriteria, @Nonnull Page page, @Nonnull HttpContext httpContext) {
        return search(searchCriteria, sortCriteria, page, httpContext, representation, collectionUrl);
    }

    /**
     * Searches the given endpoint, with the criteria, sort and page in its query string. An empty answer gives
     * an empty list and a single resource a list of one.
     *
     * @param searchCriteria filters
     * @param sortCriteria sort order
     * @param page page
     * @param httpContext HTTP context
     * @param mediaType media type to accept
     * @param searchResourcesEndPoint URL to search
     * @return the future list of resources
     */
    public CheckedFuture<List<T>, ServiceException> search(@Nonnull Multimap<String, String> searchCriteria,
            @Nullable SortCriteria sortCriteria, @Nonnull Page page, @Nonnull HttpContext httpContext,
            @Nonnull MediaType mediaType, @Nonnull String searchResourcesEndPoint) {
        final String endpoint = getEndpointWithQueryParams(searchCriteria, sortCriteria, page, searchResourcesEndPoint);
        return cached(searchResourcesEndPoint + mediaType + buildSearchKey(searchCriteria, sortCriteria, page),
                new HttpGet(endpoint), mediaType, httpContext, BaseResourceClient::toList);
    }

    /**
     * Sends the request and reads the answer.
     *
     * @param request the request
     * @param acceptType media type to accept
     * @param httpContext HTTP context
     * @param <R> type of the result
     * @return the future result; null for an empty answer
     */
    protected <R> CheckedFuture<R, ServiceException> execute(@Nonnull HttpUriRequest request,
            @Nonnull MediaType acceptType, @Nonnull HttpContext httpContext) {
        return checked(submit(request, acceptType, httpContext, null, null));
    }

    /**
     * Sends the request with the entity as its body, in the same media type as the one accepted.
     *
     * @param request the request
     * @param mediaType media type of the body and of the answer
     * @param entity the body
     * @param httpContext HTTP context
     * @param <R> type of the result
     * @return the future result
     */
    protected <R> CheckedFuture<R, ServiceException> executeWithBody(@Nonnull HttpEntityEnclosingRequestBase request,
            @Nonnull MediaType mediaType, @Nonnull Object entity, @Nonnull HttpContext httpContext) {
        return executeWithBody(request, mediaType, mediaType, entity, httpContext);
    }

    /**
     * Sends the request with the entity as its body.
     *
     * @param request the request
     * @param contentType media type of the body
     * @param acceptType media type to accept
     * @param entity the body
     * @param httpContext HTTP context
     * @param <R> type of the result
     * @return the future result
     */
    protected <R> CheckedFuture<R, ServiceException> executeWithBody(@Nonnull HttpEntityEnclosingRequestBase request,
            @Nonnull MediaType contentType, @Nonnull MediaType acceptType, @Nonnull Object entity,
            @Nonnull HttpContext httpContext) {
        return checked(submit(request, acceptType, httpContext, entity, contentType));
    }

    /** Returns the cache of this client. */
    @Nonnull protected LocalCache getLocalCache() {
        return localCache;
    }

    /**
     * Builds a cache key for a search that does not depend on the order the criteria were put in.
     *
     * @param searchCriteria filters
     * @param sortCriteria sort order
     * @param page page
     * @return the key
     */
    @Nonnull protected String buildSearchKey(@Nonnull Multimap<String, String> searchCriteria,
            @Nullable SortCriteria sortCriteria, @Nullable Page page) {
        return "search-" + new TreeMap<>(searchCriteria.asMap()) + "-sort:" + sortTokens(sortCriteria) + "-page:"
                + (page == null || page == Page.ALL ? "all" : page.getOffset() + ":" + page.getSize());
    }

    /**
     * Appends the filters (entries with a null value left out), {@code sortBy=+f,-g}, {@code page} and
     * {@code pageSize} to the endpoint's query string.
     *
     * @param searchCriteria filters
     * @param sortCriteria sort order
     * @param page page
     * @param endpoint the URL
     * @return the URL with the query parameters
     */
    @Nonnull protected String getEndpointWithQueryParams(@Nonnull Multimap<String, String> searchCriteria,
            @Nullable SortCriteria sortCriteria, @Nullable Page page, @Nonnull String endpoint) {
        final StringBuilder query = new StringBuilder();
        for (final Map.Entry<String, String> entry : searchCriteria.entries()) {
            if (entry.getValue() != null) {
                appendParameter(query, entry.getKey(), entry.getValue());
            }
        }
        final String sort = sortTokens(sortCriteria);
        if (!sort.isEmpty()) {
            appendParameter(query, "sortBy", sort);
        }
        if (page != null && page != Page.ALL) {
            appendParameter(query, "page", String.valueOf(page.getOffset()));
            appendParameter(query, "pageSize", String.valueOf(page.getSize()));
        }
        return query.length() == 0 ? endpoint : endpoint + (endpoint.contains("?") ? '&' : '?') + query;
    }

    private static void appendParameter(StringBuilder query, String name, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    private static String sortTokens(@Nullable SortCriteria sortCriteria) {
        return sortCriteria == null ? "" : sortCriteria.getSortFields().stream()
                .map(f -> (f.getSortOrder() == SortCriteria.Order.DESCENDING ? "-" : "+") + f.getFieldName())
                .collect(Collectors.joining(","));
    }

    @SuppressWarnings("unchecked")
    private static <V> List<V> toList(@Nullable Object result) {
        if (result == null) {
            return Collections.emptyList();
        }
        return result instanceof List ? (List<V>) result : Collections.singletonList((V) result);
    }

    private String resourceUrl(String id) {
        return collectionUrl + "/" + UrlEscapers.urlPathSegmentEscaper().escape(id);
    }

    /**
     * Answers from the cache when it holds the key; otherwise sends the request and caches the converted
     * result before the future completes.
     */
    private <V> CheckedFuture<V, ServiceException> cached(String key, HttpUriRequest request, MediaType acceptType,
            HttpContext httpContext, Function<Object, V> convert) {
        final V cachedResult = localCache.getIfPresent(key);
        if (cachedResult != null) {
            log.debug("Answering from the cache for key {}", key);
            return Futures.immediateCheckedFuture(cachedResult);
        }
        final CachingFutureCallback<V> callback = new CachingFutureCallback<>(localCache, key);
        return checked(Futures.transform(submit(request, acceptType, httpContext, null, null), (Object result) -> {
            final V value = convert.apply(result);
            callback.onSuccess(value);
            return value;
        }, MoreExecutors.directExecutor()));
    }

    @SuppressWarnings("unchecked")
    private static <R> CheckedFuture<R, ServiceException> checked(ListenableFuture<?> future) {
        return Futures.makeChecked((ListenableFuture<R>) future, TO_SERVICE_EXCEPTION);
    }

    private ListenableFuture<Object> submit(final HttpUriRequest request, final MediaType acceptType,
            final HttpContext httpContext, @Nullable final Object body, @Nullable final MediaType contentType) {
        request.setHeader(HttpHeaders.ACCEPT, acceptType.toString());
        return executorService.submit(() -> {
            if (body != null) {
                ((HttpEntityEnclosingRequest) request).setEntity(writeBody(body, contentType));
            }
            try (CloseableHttpResponse response = httpClient.execute(request, httpContext)) {
                final Object answer = readAnswer(response);
                if (!HttpGet.METHOD_NAME.equals(request.getMethod())) {
                    // An accepted add, change or delete may make any cached resource or list of this client stale.
                    localCache.invalidateAll();
                }
                return answer;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private HttpEntity writeBody(Object body, MediaType contentType) {
        for (final EntityWriter<?> writer : writers) {
            if (writer.isWritable(body.getClass(), contentType)) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                ((EntityWriter<Object>) writer).write(contentType, body, out);
                final ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
                entity.setContentType(contentType.toString());
                return entity;
            }
        }
        throw new EntityWriterException("No writer for " + body.getClass().getName() + " as " + contentType);
    }

    @Nullable private Object readAnswer(CloseableHttpResponse response) throws IOException {
        final HttpEntity entity = response.getEntity();
        final byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
        final Header header = entity == null ? null : entity.getContentType();
        final MediaType type = header == null ? null : MediaType.parse(header.getValue());
        final int status = response.getStatusLine().getStatusCode();
        if (status >= 200 && status < 300) {
            if (body.length == 0) {
                return null;
            }
            for (final EntityReader<?> reader : readers) {
                if (!isErrorReader(reader) && type != null && reader.isReadable(type)) {
                    return reader.read(type, new ByteArrayInputStream(body));
                }
            }
            throw new ServiceException(FRAMEWORK, "The client has no reader for the unsupported content type " + type);
        }
        // Error bodies go only to the first error reader, wherever it was registered.
        final EntityReader<?> errorReader =
                readers.stream().filter(BaseResourceClient::isErrorReader).findFirst().orElse(null);
        ServiceException error = null;
        if (errorReader != null && type != null && body.length > 0 && errorReader.isReadable(type)) {
            try {
                error = (ServiceException) errorReader.read(type, new ByteArrayInputStream(body));
            } catch (RuntimeException e) {
                log.debug("Unreadable error body", e);
            }
        }
        throw error != null ? error : new ServiceException(FRAMEWORK, response.getStatusLine().toString());
    }

    private static boolean isErrorReader(EntityReader<?> reader) {
        return ServiceException.class.isAssignableFrom(reader.getResourceType());
    }
}
