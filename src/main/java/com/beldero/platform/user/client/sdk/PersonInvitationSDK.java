package com.beldero.platform.user.client.sdk;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.beldero.platform.user.client.person.invitation.PersonInvitationClientFactory;
import com.beldero.platform.user.client.person.invitation.PersonInvitationClientImpl;
import com.beldero.platform.user.core.person.invitation.PersonInvitation;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

/**
 * SDK for the Person Invitation Service Client.
 * 
 */
public class PersonInvitationSDK extends PersonInvitationClientFactory {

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
    public PersonInvitationSDK(@Nonnull @NotEmpty final String serviceUrl) {
        super(serviceUrl);
    }

    /**
     * Gets the {@link AuthConfigurationProvider}.
     * 
     * @return the AuthConfigProvider to use for Authentication
     */
    @Nonnull
    protected AuthConfigurationProvider getAuthConfigProvider() {
        // Lazy creation is not synchronized, so concurrent first calls may each build a default
        // provider and only the last one is kept.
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
        // The supplier is bound to the provider current at this moment; a later
        // setAuthConfigProvider call does not change builders already populated.
        final Supplier<String> tokenSupplier = new TokenSupplier(getAuthConfigProvider());
        // Adds the token interceptor so each outgoing request carries authorization.
        builder.addAuthorizationTokenInterceptor(tokenSupplier);
        return builder;
    }

    /**
     * Sets the authentication configuration provider.
     * 
     * @param provider the provider
     * @return this factory instance
     */
    public PersonInvitationSDK setAuthConfigProvider(
            @Nonnull final AuthConfigurationProvider provider) {
        // Returns this for chaining with newClient.
        this.authConfigProvider = provider;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public PersonInvitationClientImpl create() {
        // The parent create is reachable only through newClient, which calls it via super and so
        // bypasses this override.
        throw new UnsupportedOperationException(
                "Please use #newClient to create new client instances.");
    }

    /**
     * Returns a new client instance to interact with the service.
     * 
     * @return a new client instance to interact with the service.
     */
    @Nonnull
    public PersonInvitationClient newClient() {
        // Each call returns a new wrapper over a new delegate.
        return new ClientImpl(super.create());
    }

    /**
     * Interface defining operations that may be performed with the Person Invitation Service
     * Client.
     * 
     */
    public static interface PersonInvitationClient {

        /**
         * Retrieves an invitation whose inviteId matches the given value.
         * 
         * @param inviteId the id for the invite to get.
         * @return The resulting invitation.
         */
        @Nonnull
        CheckedFuture<PersonInvitation, ServiceException> get(
                @Nonnull @NotEmpty final String inviteId);

        /**
         * Adds the given invitation to the Person Invitation Service for given invitee.
         * 
         * @param invite the invite to add.
         * @return The added invitation.
         */
        @Nonnull
        CheckedFuture<PersonInvitation, ServiceException> add(@Nonnull final PersonInvitation invite);

        /**
         * Deletes an invitation with the given inviteId.
         * 
         * @param inviteId the id for the invite to delete.
         * @return The deleted invitation.
         */
        @Nonnull
        CheckedFuture<PersonInvitation, ServiceException> delete(
                @Nonnull @NotEmpty final String inviteId);

        /**
         * Searches for invitations matching the given criteria.
         * 
         * @param inviteeIds the inviteeIds to search for.
         * @param invitorIds the invitorIds to search for.
         * @param page the page definition for the search.
         * @return List of invitations matching the given criteria.
         */
        @Nonnull
        CheckedFuture<List<PersonInvitation>, ServiceException> search(
                final List<String> inviteeIds, final List<String> invitorIds, @Nonnull Page page);

        /**
         * Accepts an invitation with the given inviteId.
         * 
         * @param inviteId the id for the invite to accept.
         * @param personId the id for the person accepting the invitation.
         * @return promise that resolves to nothing, or an exception
         */
        @Nonnull
        CheckedFuture<Void, ServiceException> accept(@Nonnull @NotEmpty final String inviteId,
                @Nonnull @NotEmpty final String personId);

    }

    /** Client implementation that delegates to the service client. */
    private static final class ClientImpl implements PersonInvitationClient {

        /** instance of the delegated impl. */
        private final PersonInvitationClientImpl delegate;

        /**
         * Constructor.
         * 
         * @param newDelegate the delegate instance
         */
        private ClientImpl(@Nonnull final PersonInvitationClientImpl newDelegate) {
            // The delegate is fixed at construction and shared by all calls on this wrapper.
            this.delegate = newDelegate;
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<PersonInvitation, ServiceException> get(
                @Nonnull @NotEmpty final String inviteId) {
            // A fresh context per request keeps calls isolated from each other.
            return delegate.get(inviteId, new BasicHttpContext());
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<PersonInvitation, ServiceException> add(
                @Nonnull final PersonInvitation invite) {
            return delegate.add(invite, new BasicHttpContext());
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<PersonInvitation, ServiceException> delete(
                @Nonnull @NotEmpty final String inviteId) {
            return delegate.delete(inviteId, new BasicHttpContext());
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<List<PersonInvitation>, ServiceException> search(
                final List<String> inviteeIds, final List<String> invitorIds, @Nonnull Page page) {

            // Keys with no values are simply left out, so a call with both lists null or empty
            // sends no filters and is limited only by the page.
            final Multimap<String, String> searchCriteria = ArrayListMultimap.create();
            // Null and empty lists are both treated as no filter; all values of a non-empty list
            // go under one key, for example two invitee ids give two invitee.id entries.
            if ((inviteeIds != null) && !inviteeIds.isEmpty()) {
                searchCriteria.putAll("invitee.id", inviteeIds);
            }
            if ((invitorIds != null) && !invitorIds.isEmpty()) {
                // Invitor ids are added under their own key alongside any invitee ids.
                searchCriteria.putAll("invitor.id", invitorIds);
            }
            // Results are never sorted here; SortCriteria.NONE is always passed.
            return delegate
                    .search(searchCriteria, SortCriteria.NONE, page, new BasicHttpContext());
        }

        /** {@inheritDoc} */
        @Override
        @Nonnull
        public CheckedFuture<Void, ServiceException> accept(
                @Nonnull @NotEmpty final String inviteId, @Nonnull @NotEmpty final String personId) {
            // Both ids go to the delegate as given, with no trimming or checks.
            return delegate.accept(inviteId, personId, new BasicHttpContext());
        }

    }

}
