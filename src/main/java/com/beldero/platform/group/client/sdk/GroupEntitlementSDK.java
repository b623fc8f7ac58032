package com.beldero.platform.group.client.sdk;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.platform.group.client.group.entitlement.GroupEntitlementClientFactory;
import com.beldero.platform.group.client.group.entitlement.GroupEntitlementClientImpl;
import com.beldero.platform.group.core.group.GroupEntitlement;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

/**
 * GroupEntitlementSDK allows for managing entitlements associated with {@link Group}s in the core.
 */
public class GroupEntitlementSDK extends GroupEntitlementClientFactory {

    /**
     * Null until the getter or the setter assigns it; the getter fills in a default on first use.
     */
    private AuthConfigurationProvider authConfigProvider;

    /**
     * Creates a new instance for {@link Group}-{@link Entitlement} associations.
     *
     * @param serviceUrl The service url.
     * @see GroupEntitlementClientFactory#GroupEntitlementClientFactory(String)
     */
    public GroupEntitlementSDK(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    /**
     * Gets or creates a default configuration provider.
     *
     * @return {@link DefaultAuthConfigurationProvider}
     */
    @Nonnull
    protected AuthConfigurationProvider getAuthConfigProvider() {
        // Lazy default: a provider set through setAuthConfigProvider before first use is kept,
        // otherwise a DefaultAuthConfigurationProvider is created once and reused. The check is
        // not synchronized, so concurrent first calls may each build a default.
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
     * @see com.beldero.core.support.httpclient.HttpClientBuilder#addAuthorizationTokenInterceptor(Supplier)
     * @see com.beldero.platform.oauth.client.token.sdk.TokenSupplier#TokenSupplier(AuthConfigurationProvider)
     */
    protected HttpClientBuilder populateHttpClientBuilder(@Nonnull HttpClientBuilder builder) {
        // A new TokenSupplier is built per builder, bound to whichever provider is current now; a
        // provider set afterwards does not reach clients already built.
        final Supplier<String> tokenSupplier = new TokenSupplier(getAuthConfigProvider());
        // Every request from clients built with this builder gets an authorization token from the
        // supplier.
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
    public GroupEntitlementSDK setAuthConfigProvider(@Nonnull final AuthConfigurationProvider provider) {
        this.authConfigProvider = provider;
        return this;
    }

    /**
     * This method is not supported in this SDK. Attempting to call this method will result in an {@link UnsupportedOperationException}.
     *
     * @return This method never returns a value.
     */
    @Override
    public GroupEntitlementClientImpl create() {
        // Blocked so callers cannot get the raw client; newClient still reaches the parent factory
        // through super.create().
        throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
    }

    /**
     * Creates a new instance of {@link GroupEntitlementClient}.
     *
     * @return The newly created instance.
     */
    @Nonnull
    public GroupEntitlementClient newClient() {
        // super.create() bypasses the override above.
        return new ClientImpl(super.create());
    }

    /**
     * A simplified API for managing the entitlements associated with {@link Group} instances.
     */
    public interface GroupEntitlementClient {

        /**
         * Creates an entitlement with the group.
         *
         * @param groupId     The group id. May not be {@code null}.
         * @param entitlement An existing entitlement (from the core or locally constructed) to associate. This may not be {@code null}.
         * @return A checked future encapsulating the persisted entitlement.
         */
        @Nonnull
        CheckedFuture<GroupEntitlement, ServiceException> add(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty GroupEntitlement entitlement);

        /**
         * Finds the entitlement for the provided group and entitlement ids.
         *
         * @param groupId       The id of a group. May not be {@code null}.
         * @param entitlementId The id of the entitlement. May not be {@code null}.
         * @return A {@link com.google.common.util.concurrent.CheckedFuture} containing the instance.
         */
        @Nonnull
        CheckedFuture<GroupEntitlement, ServiceException> get(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty String entitlementId);

        /**
         * Lists all entitlements associated with the group.
         *
         * @param groupId The group id. May not be {@code null}.
         * @param page    The page criteria.
         * @return A checked future that contains the list of associated entitlements.
         * @see #search(String, java.util.List, com.beldero.core.http.service.core.Page)
         */
        @Nonnull
        CheckedFuture<List<GroupEntitlement>, ServiceException> listEntitlements(@Nonnull @NotEmpty String groupId, @Nonnull Page page);

        /**
         * Performs a search against a group for the list of provided entitlement ids.
         *
         * @param groupId         The group id. May not be {@code null}.
         * @param entitlementIds  The list of entitlements ids. May not be {@code null} or empty.
         * @param page            The page criteria.
         * @return A checked future containing the entitlements that were part of the list.
         */
        @Nonnull
        CheckedFuture<List<GroupEntitlement>, ServiceException> search(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty @NonnullElements List<String> entitlementIds, @Nonnull Page page);

        /**
         * Removes an entitlement from the group.
         *
         * @param groupId       The group id. May not be {@code null}.
         * @param entitlementId The entitlement id. May not be {@code null}.
         * @return Completes with no content when complete.
         */
        @Nonnull
        CheckedFuture<Void, ServiceException> delete(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty String entitlementId);
    }

    /**
     * A wrapper implementation for {@link GroupEntitlementClientImpl}.
     */
    private static final class ClientImpl implements GroupEntitlementClient {
        /**
         * Every call is forwarded here with a fresh HTTP context, so no state is shared between
         * requests.
         */
        private final GroupEntitlementClientImpl delegate;

        /**
         * Constructor.
         *
         * @param newDelegate The delegate to implement behavior. Must not be {@code null}.
         */
        private ClientImpl(@Nonnull final GroupEntitlementClientImpl newDelegate) {
            this.delegate = newDelegate;
        }

        /**
         * {@inheritDoc}
         */
        @Nonnull
        @Override
        public CheckedFuture<GroupEntitlement, ServiceException> add(@Nonnull @NotEmpty final String groupId, @Nonnull final GroupEntitlement entitlement) {
            // A new BasicHttpContext per call keeps attributes of one request from leaking into
            // the next.
            return delegate.add(groupId, entitlement, new BasicHttpContext());
        }

        /**
         * {@inheritDoc}
         */
        @Nonnull
        @Override
        public CheckedFuture<GroupEntitlement, ServiceException> get(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty String entitlementId) {
            return delegate.get(groupId, entitlementId, new BasicHttpContext());
        }

        /**
         * {@inheritDoc}
         */
        @Nonnull
        @Override
        public CheckedFuture<List<GroupEntitlement>, ServiceException> listEntitlements(@Nonnull @NotEmpty String groupId, @Nonnull Page page) {
            // An empty criteria map with no sort means a search with no filter, which returns
            // every entitlement of the group for the given page.
            return delegate.search(ArrayListMultimap.<String, String>create(), SortCriteria.NONE, page, groupId, new BasicHttpContext());
        }

        /**
         * {@inheritDoc}
         */
        @Nonnull
        @Override
        public CheckedFuture<List<GroupEntitlement>, ServiceException> search(@Nonnull @NotEmpty final String groupId, @Nonnull @NotEmpty @NonnullElements final List<String> entitlementIds, final Page page) {
            // Each id becomes one "id" entry; ArrayListMultimap keeps duplicates and order, so a
            // repeated id is sent twice.
            final Multimap<String, String> searchCriteria = ArrayListMultimap.create();
            searchCriteria.putAll("id", entitlementIds);

            // Same endpoint as listEntitlements; only the criteria differ.
            return delegate.search(searchCriteria, SortCriteria.NONE, page, groupId, new BasicHttpContext());
        }

        /**
         * {@inheritDoc}
         */
        @Nonnull
        @Override
        public CheckedFuture<Void, ServiceException> delete(@Nonnull @NotEmpty final String groupId, @Nonnull @NotEmpty String entitlementId) {
            return delegate.delete(groupId, entitlementId, new BasicHttpContext());
        }
    }
}
