package com.beldero.platform.user.client.sdk;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.beldero.platform.user.client.person.request.PersonRequestClientFactory;
import com.beldero.platform.user.client.person.request.PersonRequestClientImpl;
import com.beldero.platform.user.core.person.request.PersonRequest;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

/**
 * SDK for the Person Request Service Client.
 * 
 */
public class PersonRequestSDK extends PersonRequestClientFactory {

    /**
     * Left null until first read, so a provider set through setAuthConfigProvider before any
     * client is built replaces the default without a default ever being created.
     */
    private AuthConfigurationProvider authConfigProvider;

    /**
     * Constructor.
     * 
     * @param serviceUrl the base url for the Service.
     */
    public PersonRequestSDK(@Nonnull @NotEmpty final String serviceUrl) {
        super(serviceUrl);
    }

    /**
     * Gets the {@link AuthConfigurationProvider}.
     * 
     * @return the AuthConfigProvider to use for Authentication
     */
    @Nonnull
    protected AuthConfigurationProvider getAuthConfigProvider() {
        // Not synchronized; concurrent first calls may each create a default and only the last
        // assignment is kept.
        if (authConfigProvider == null) {
            authConfigProvider = new DefaultAuthConfigurationProvider();
        }
        return authConfigProvider;
    }

    /**
     * Adds an authorization token interceptor to the given builder.
     * 
     * @param builder the builder to populate
     * @return the populated builder
     */
    protected HttpClientBuilder populateHttpClientBuilder(
            @Nonnull final HttpClientBuilder builder) {
        // Captures the provider current at build time; a provider set later does not reach
        // builders already populated.
        final Supplier<String> tokenSupplier = new TokenSupplier(getAuthConfigProvider());
        // Each request then carries an authorization token taken from the supplier.
        builder.addAuthorizationTokenInterceptor(tokenSupplier);
        return builder;
    }

    /**
     * Sets the authentication configuration provider.
     * 
     * @param provider the provider
     * @return this factory instance
     */
    public PersonRequestSDK setAuthConfigProvider(
            @Nonnull final AuthConfigurationProvider provider) {
        // Returns this so it can be chained before newClient.
        this.authConfigProvider = provider;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public PersonRequestClientImpl create() {
        // Callers must go through newClient; it reaches the parent's create via super, bypassing
        // this override.
        throw new UnsupportedOperationException(
                "Please use #newClient to create new client instances.");
    }

    /**
     * Returns a new client instance to interact with the service.
     * 
     * @return a new client instance to interact with the service.
     */
    @Nonnull
    public PersonRequestClient newClient() {
        // Returns a new wrapper over a new delegate on every call.
        return new ClientImpl(super.create());
    }

    /**
     * Interface defining operations that may be performed with the Person Request Service Client.
     * 
     */
    public static interface PersonRequestClient {

        /**
         * Retrieves an unapproved registration request whose requestId matches the given
         * value.
         * 
         * @param requestId the id for the request to get.
         * @return The resulting registration request.
         */
        @Nonnull
        CheckedFuture<PersonRequest, ServiceException> get(@Nonnull @NotEmpty final String requestId);

        /**
         * Adds the given request to the Person Request service for approval.
         * 
         * @param request the request to add.
         * @return The added request.
         */
        @Nonnull
        CheckedFuture<PersonRequest, ServiceException> add(@Nonnull final PersonRequest request);

        /**
         * Deletes the given unapproved registration request with the specified requestId.
         * 
         * @param requestId the id for the request to delete.
         * @return The deleted registration request.
         */
        @Nonnull
        CheckedFuture<PersonRequest, ServiceException> delete(
                @Nonnull @NotEmpty final String requestId);

        /**
         * Searches for unapproved registration requests matching the given criteria.
         * 
         * @param registrantId (Optional) registrant Id criteria, if null or empty is ignored.
         * @param page the page definition for the search.
         * @return List of registration requests matching the given criteria.
         */
        @Nonnull
        CheckedFuture<List<PersonRequest>, ServiceException> search(final String registrantId,
                @Nonnull final Page page);

        /**
         * Approve request for registration.
         * 
         * @param requestId the id for the request to approve.
         * @return promise that resolves to nothing, or an exception
         */
        @Nonnull
        CheckedFuture<Void, ServiceException> approve(@Nonnull @NotEmpty final String requestId);
    }

    /** Client implementation that delegates to the service client. */
    private static final class ClientImpl implements PersonRequestClient {

        /** instance of the delegated impl. */
        private final PersonRequestClientImpl delegate;

        /**
         * Constructor.
         * 
         * @param newDelegate the delegate instance
         */
        private ClientImpl(@Nonnull final PersonRequestClientImpl newDelegate) {
            // The delegate never changes after construction.
            this.delegate = newDelegate;
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<PersonRequest, ServiceException> get(
                @Nonnull @NotEmpty final String requestId) {
            // A new context per call keeps requests from sharing state.
            return delegate.get(requestId, new BasicHttpContext());
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<PersonRequest, ServiceException> add(
                @Nonnull final PersonRequest request) {
            return delegate.add(request, new BasicHttpContext());
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<PersonRequest, ServiceException> delete(
                @Nonnull @NotEmpty final String requestId) {
            return delegate.delete(requestId, new BasicHttpContext());
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<List<PersonRequest>, ServiceException> search(
                @Nonnull @NotEmpty final String registrantId, @Nonnull final Page page) {

            // Left empty when no registrant is given, which sends an unfiltered, paged search.
            final Multimap<String, String> searchCriteria = ArrayListMultimap.create();
            // The trim is used only for the test; a blank or whitespace-only id adds no filter,
            // while a non-blank id is sent untrimmed, so " r1 " goes out as " r1 ".
            if (StringSupport.trimOrNull(registrantId) != null) {
                searchCriteria.put("registrant.id", registrantId);
            }
            // SortCriteria.NONE is always passed, so the service decides the order.
            return delegate
                    .search(searchCriteria, SortCriteria.NONE, page, new BasicHttpContext());
        }

        /**
         * Approve request for registration.
         * 
         * @param requestId the id for the request to approve
         * @return promise that resolves to nothing, or an exception
         */
        @Override
        @Nonnull
        public CheckedFuture<Void, ServiceException> approve(
                @Nonnull @NotEmpty final String requestId) {
            // Approval goes straight to the delegate; the returned future carries no value.
            return delegate.approve(requestId, new BasicHttpContext());
        }
    }

}
