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
import com.beldero.platform.user.client.person.PersonClientFactory;
import com.beldero.platform.user.client.person.PersonClientImpl;
import com.beldero.platform.user.core.person.Person;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

/**
 * SDK for the Person Service Client.
 * 
 */
public class PersonSDK extends PersonClientFactory {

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
    public PersonSDK(@Nonnull @NotEmpty final String serviceUrl) {
        super(serviceUrl);
    }

    /**
     * Gets the {@link AuthConfigurationProvider}.
     * 
     * @return the AuthConfigProvider to use for Authentication
     */
    @Nonnull
    protected AuthConfigurationProvider getAuthConfigProvider() {
        // Not synchronized; two threads arriving first may each create a default, and only the
        // last one is stored.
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
        // The supplier holds the provider current now; a later setAuthConfigProvider does not
        // alter builders already populated.
        final Supplier<String> tokenSupplier = new TokenSupplier(getAuthConfigProvider());
        // Each request from the built client gets an authorization token from the supplier.
        builder.addAuthorizationTokenInterceptor(tokenSupplier);
        return builder;
    }

    /**
     * Sets the authentication configuration provider.
     * 
     * @param provider the provider
     * @return this factory instance
     */
    public PersonSDK setAuthConfigProvider(@Nonnull final AuthConfigurationProvider provider) {
        // Returns this for chaining, such as new
        // PersonSDK(url).setAuthConfigProvider(p).newClient().
        this.authConfigProvider = provider;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public PersonClientImpl create() {
        // Direct creation is blocked; newClient calls the parent's create through super, which
        // skips this override.
        throw new UnsupportedOperationException(
                "Please use #newClient to create new client instances.");
    }

    /**
     * Returns a new client instance to interact with the service.
     * 
     * @return a new client instance to interact with the service.
     */
    @Nonnull
    public PersonClient newClient() {
        // Each call builds its own delegate, so clients are independent.
        return new ClientImpl(super.create());
    }

    /**
     * Interface defining operations that may be performed with the Person Service Client.
     * 
     */
    public static interface PersonClient {

        /**
         * Retrieves a person whose personId matches the given value.
         * 
         * @param personId the id for the person to get.
         * @return The resulting person.
         */
        @Nonnull
        CheckedFuture<Person, ServiceException> get(@Nonnull @NotEmpty final String personId);

        /**
         * Adds the given person to the Person service.
         * 
         * @param person the person to add.
         * @return The added person.
         */
        @Nonnull
        CheckedFuture<Person, ServiceException> add(@Nonnull final Person person);

        /**
         * Updates the given person in the Person service.
         * 
         * @param person the person to update.
         * @return The updated person.
         */
        @Nonnull
        CheckedFuture<Person, ServiceException> update(@Nonnull final Person person);

        /**
         * Searches for persons matching the given criteria.
         * 
         * @param ids Optional list of Id criteria, if null or empty is ignored.
         * @param authnDomain Optional Authentication Domain criteria, if null or empty is
         *            ignored. Used only in conjunction with the <code>username</code> criteria
         * @param username Optional username criteria, if null or empty is ignored.
         * @param parentOrgId Optional Parent organization Id criteria, if null or empty is
         *            ignored.
         * @param page the page definition for the search.
         * @return List of persons matching the given criteria.
         */
        @Nonnull
        CheckedFuture<List<Person>, ServiceException> search(final List<String> ids,
                final String authnDomain, final String username, final String parentOrgId,
                @Nonnull final Page page);

        /**
         * Activate an existing Person with the given personId.
         * 
         * @param personId the id for the person to activate.
         * @return promise that resolves to nothing, or an exception
         */
        CheckedFuture<Void, ServiceException> activate(@Nonnull @NotEmpty final String personId);

        /**
         * Suspend an existing Person with the given personId.
         * 
         * @param personId the id for the person to suspend.
         * @return promise that resolves to nothing, or an exception
         */
        CheckedFuture<Void, ServiceException> suspend(@Nonnull @NotEmpty final String personId);

        /**
         * UnSuspend an existing Person with the given personId.
         * 
         * @param personId the id for the person to unsuspend.
         * @return promise that resolves to nothing, or an exception
         */
        CheckedFuture<Void, ServiceException> unsuspend(@Nonnull @NotEmpty final String personId);
    }

    /** Client implementation that delegates to the service client. */
    private static final class ClientImpl implements PersonClient {

        /** instance of the delegated impl. */
        private final PersonClientImpl delegate;

        /**
         * Constructor.
         * 
         * @param newDelegate the delegate instance
         */
        private ClientImpl(@Nonnull final PersonClientImpl newDelegate) {
            // Fixed at construction; every call on this wrapper uses the same delegate.
            this.delegate = newDelegate;
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<Person, ServiceException> get(
                @Nonnull @NotEmpty final String personId) {
            // A fresh HTTP context per request keeps calls isolated.
            return delegate.get(personId, new BasicHttpContext());
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<Person, ServiceException> add(@Nonnull final Person person) {
            return delegate.add(person, new BasicHttpContext());
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<Person, ServiceException> update(@Nonnull final Person person) {
            // Update maps to the delegate's persist operation.
            return delegate.persist(person, new BasicHttpContext());
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<List<Person>, ServiceException> search(final List<String> ids,
                final String authnDomain, final String username, final String parentOrgId,
                @Nonnull final Page page) {

            // Criteria left empty mean no filters, so the search is bounded only by the page.
            final Multimap<String, String> searchCriteria = ArrayListMultimap.create();
            // Null entries are dropped before sending, so a list of [a, null, b] gives two id
            // values, and a list of only nulls adds none.
            if ((ids != null) && !ids.isEmpty()) {
                searchCriteria.putAll("id", Iterables.filter(ids, Predicates.notNull()));
            }
            // A blank username adds no filter; a non-blank one is sent untrimmed.
            if (StringSupport.trimOrNull(username) != null) {
                searchCriteria.put("username", username);
                // The domain is only sent together with a username; given alone it is ignored.
                if (StringSupport.trimOrNull(authnDomain) != null) {
                    searchCriteria.put("authnDomain", authnDomain);
                }
            }
            // The parent org filter stands on its own and combines with the other filters.
            if (StringSupport.trimOrNull(parentOrgId) != null) {
                searchCriteria.put("organization.id", parentOrgId);
            }
            // Results are never sorted here; SortCriteria.NONE is always passed.
            return delegate
                    .search(searchCriteria, SortCriteria.NONE, page, new BasicHttpContext());
        }

        /**
         * Activate an existing Person with the given personId.
         * 
         * @param personId the id for the person to activate.
         * @return promise that resolves to nothing, or an exception
         */
        @Override
        @Nonnull
        public CheckedFuture<Void, ServiceException> activate(
                @Nonnull @NotEmpty final String personId) {
            // Activate, suspend and unsuspend each send only the person id, and their futures
            // carry no value.
            return delegate.activate(personId, new BasicHttpContext());
        }

        /**
         * Suspend an existing Person with the given personId.
         * 
         * @param personId the id for the person to suspend.
         * @return promise that resolves to nothing, or an exception
         */
        @Override
        @Nonnull
        public CheckedFuture<Void, ServiceException> suspend(
                @Nonnull @NotEmpty final String personId) {
            return delegate.suspend(personId, new BasicHttpContext());
        }

        /**
         * UnSuspend an existing Person with the given personId.
         * 
         * @param personId the id for the person to unsuspend.
         * @return promise that resolves to nothing, or an exception
         */
        @Override
        @Nonnull
        public CheckedFuture<Void, ServiceException> unsuspend(
                @Nonnull @NotEmpty final String personId) {
            // Unsuspend is a separate delegate call, not suspend with a flag.
            return delegate.unsuspend(personId, new BasicHttpContext());
        }

    }

}
