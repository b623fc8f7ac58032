/*
 * Builds group clients whose requests carry an authorization token from a TokenSupplier. The
 * supplier wraps either the configured AuthConfigurationProvider or a default one created on first
 * use. The inherited create() is closed, and newClient() wraps the superclass's client in
 * ClientImpl, which forwards add, update, get and search with a fresh BasicHttpContext each.
 * Search turns lists of names and descriptions into a field multimap and turns the Sort varargs
 * into SortCriteria through the builder's string parser.
 */
package com.beldero.platform.group.client.sdk;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.platform.group.client.group.GroupClientFactory;
import com.beldero.platform.group.client.group.GroupClientImpl;
import com.beldero.platform.group.core.group.Group;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

@SuppressWarnings("UnusedDeclaration")
public class GroupSDK extends GroupClientFactory {

    /**
     * Filled lazily by getAuthConfigProvider when unset; each populated builder keeps whichever
     * provider was current when it was populated.
     */
    private AuthConfigurationProvider authConfigProvider;

    public GroupSDK(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    /**
     * Gets or creates a default configuration provider.
     *
     * @return {@link DefaultAuthConfigurationProvider}
     */
    @Nonnull
    protected AuthConfigurationProvider getAuthConfigProvider() {
        if (authConfigProvider == null) {
            authConfigProvider = new DefaultAuthConfigurationProvider();
        }

        return authConfigProvider;
    }

    /**
     * Adds the appropriate interceptors to the client that will allow for delegating authentication.
     *
     * @param builder The {@link HttpClientBuilder builder}
     * @return The {@link HttpClientBuilder} with interceptors.
     * @see com.beldero.core.support.httpclient.HttpClientBuilder#addAuthorizationTokenInterceptor(com.google.common.base.Supplier)
     * @see com.beldero.platform.oauth.client.token.sdk.TokenSupplier#TokenSupplier(com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider)
     */
    protected HttpClientBuilder populateHttpClientBuilder(@Nonnull HttpClientBuilder builder) {
        // Reads the provider now, so this may be the point where the default provider is first
        // created and stored.
        final Supplier<String> tokenSupplier = new TokenSupplier(getAuthConfigProvider());
        builder.addAuthorizationTokenInterceptor(tokenSupplier);
        return builder;
    }

    /**
     * Sets the {@link AuthConfigurationProvider}.
     *
     * @param provider The provider.
     * @return This instance with the provider assigned.
     * @see DefaultAuthConfigurationProvider
     */
    public GroupSDK setAuthConfigProvider(@Nonnull final AuthConfigurationProvider provider) {
        this.authConfigProvider = provider;
        return this;
    }

    @Override
    public GroupClientImpl create() {
        // Keeps callers on newClient and the GroupClient interface.
        throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
    }

    @Nonnull
    public GroupClient newClient() {
        // super.create() runs the inherited factory and bypasses the throwing override.
        return new ClientImpl(super.create());
    }

    public interface GroupClient {
        /**
         * Each constant carries the text that search passes to
         * SortCriteria.Builder.parseSortField, e.g. CREATION_DESC yields "-creation".
         */
        enum Sort {
            CREATION_ASC("+creation"),
            CREATION_DESC("-creation");

            private final String id;

            Sort(@Nonnull @NotEmpty String newId) {
                this.id = newId;
            }

            /**
             * search relies on toString returning the sort field text, so changing it changes the
             * sort sent with the request.
             */
            public String toString() {
                return id;
            }
        }

        @Nonnull
        CheckedFuture<Group, ServiceException> add(@Nonnull Group group);

        @Nonnull
        CheckedFuture<Group, ServiceException> update(@Nonnull Group group);

        @Nonnull
        CheckedFuture<Group, ServiceException> get(@Nonnull @NotEmpty String id, boolean includeEntitlements);

        /**
         * Either list may be null to leave out that filter; sortOrder may be empty, null or hold
         * null entries, which are skipped.
         */
        @Nonnull
        CheckedFuture<List<Group>, ServiceException> search(@NonnullElements List<String> names, @NonnullElements List<String> descriptions, boolean isIncludeEntitlements, @Nonnull Page page, Sort... sortOrder);
    }

    private static final class ClientImpl implements GroupClient {
        private final GroupClientImpl delegate;

        private ClientImpl(@Nonnull final GroupClientImpl newDelegate) {
            this.delegate = newDelegate;
        }

        @Nonnull
        @Override
        public CheckedFuture<Group, ServiceException> get(@Nonnull @NotEmpty String id, boolean includeEntitlements) {
            return delegate.get(id, includeEntitlements, new BasicHttpContext());
        }

        @Nonnull
        @Override
        public CheckedFuture<Group, ServiceException> add(@Nonnull final Group group) {
            return delegate.add(group, new BasicHttpContext());
        }

        @Nonnull
        @Override
        public CheckedFuture<Group, ServiceException> update(@Nonnull final Group group) {
            // update goes through the delegate's persist method.
            return delegate.persist(group, new BasicHttpContext());
        }

        @Nonnull
        @Override
        public CheckedFuture<List<Group>, ServiceException> search(@NonnullElements final List<String> names, @NonnullElements final List<String> descriptions, boolean isIncludeEntitlements, @Nonnull final Page page, final Sort... sortOrder) {
            final Multimap<String, String> searchCriteria = ArrayListMultimap.create();
            // A non-null list adds each element as a separate value under one key, e.g. names
            // ["a","b"] gives name→a and name→b. An empty list adds nothing.
            if (names != null) {
                searchCriteria.putAll("name", names);
            }

            if (descriptions != null) {
                searchCriteria.putAll("description", descriptions);
            }

            final SortCriteria.Builder sortBuilder = SortCriteria.builder();
            if (sortOrder != null) {
                // Sort fields are parsed in argument order, so passing CREATION_DESC, null,
                // CREATION_ASC parses "-creation" then "+creation" and skips the null.
                for (final Sort item : sortOrder) {
                    if (item == null) {
                        continue;
                    }

                    sortBuilder.parseSortField(item.toString());
                }
            }

            // When no usable sort items were given, the builder is built with no parsed fields.
            return delegate.search(searchCriteria, sortBuilder.build(), page, isIncludeEntitlements, new BasicHttpContext());
        }
    }
}
