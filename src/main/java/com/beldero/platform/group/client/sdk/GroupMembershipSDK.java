/*
 * Builds membership clients whose requests carry an authorization token. getAuthConfigProvider
 * lazily supplies a default provider unless setAuthConfigProvider has stored one, and
 * populateHttpClientBuilder wraps that provider in a TokenSupplier and registers it on a builder.
 * The inherited create() is closed off, so callers use newClient(), which takes the superclass's
 * client and wraps it in ClientImpl. ClientImpl turns each simplified GroupMembershipClient call
 * into a delegate call. It maps each ResponseOption onto two boolean flags, turns search arguments
 * into a multimap of field filters and gives every request its own BasicHttpContext.
 */
package com.beldero.platform.group.client.sdk;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.group.client.group.membership.GroupMembershipClientFactory;
import com.beldero.platform.group.client.group.membership.GroupMembershipClientImpl;
import com.beldero.platform.group.core.group.GroupMembership;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

public class GroupMembershipSDK extends GroupMembershipClientFactory {

    /**
     * Null until it is set or first read through getAuthConfigProvider; every builder populated
     * after that point uses it.
     */
    private AuthConfigurationProvider authConfigProvider;

    public GroupMembershipSDK(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    /**
     * Gets or creates a default configuration provider.
     *
     * @return {@link DefaultAuthConfigurationProvider}
     */
    @Nonnull
    protected AuthConfigurationProvider getAuthConfigProvider() {
        // The first read with nothing set stores a DefaultAuthConfigurationProvider, so later
        // reads return that same instance instead of creating a new one each time.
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
        // The supplier is bound to the provider current at this moment, so a later
        // setAuthConfigProvider call does not change builders that are already populated.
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
    public GroupMembershipSDK setAuthConfigProvider(@Nonnull final AuthConfigurationProvider provider) {
        // Returns this so the call can be chained, e.g. new
        // GroupMembershipSDK(url).setAuthConfigProvider(p).newClient().
        this.authConfigProvider = provider;
        return this;
    }


    @Override
    public GroupMembershipClientImpl create() {
        // Closing the inherited factory method sends callers to newClient, which returns the
        // simplified interface rather than the raw client.
        throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
    }

    @Nonnull
    public GroupMembershipClient newClient() {
        // super.create() reaches the inherited implementation and skips the throwing override
        // above.
        return new ClientImpl(super.create());
    }

    public interface GroupMembershipClient {

        /**
         * Chooses how much is returned with a membership. ClientImpl maps it to two flags, at most
         * one of them true: NONE gives (false, false), INCLUDE_GROUP gives (true, false) and
         * INCLUDE_GROUP_WITH_ENTITLEMENTS gives (false, true).
         */
        enum ResponseOption {
            NONE,
            INCLUDE_GROUP,
            INCLUDE_GROUP_WITH_ENTITLEMENTS;
        }

        @Nonnull
        CheckedFuture<GroupMembership, ServiceException> add(@Nonnull @NotEmpty String groupId, @Nonnull GroupMembership membership);

        @Nonnull
        CheckedFuture<Void, ServiceException> delete(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty String membershipId);

        @Nonnull
        CheckedFuture<GroupMembership, ServiceException> get(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty String membershipId, @Nonnull GroupMembershipClient.ResponseOption option);

        /**
         * Only memberId is required; the other three filters are optional, and page bounds the
         * returned list.
         */
        @Nonnull
        CheckedFuture<List<GroupMembership>, ServiceException> search(@Nonnull @NotEmpty String memberId, String memberType, String groupOwnerId, String groupOwnerType, @Nonnull Page page, @Nonnull ResponseOption option);

        @Nonnull
        CheckedFuture<List<GroupMembership>, ServiceException> listGroupMemberships(@Nonnull @NotEmpty String groupId, @Nonnull GroupMembershipClient.ResponseOption option);

    }

    /**
     * Holds no state apart from the delegate. Each method builds a new BasicHttpContext, so no
     * context attributes carry from one request to the next.
     */
    private static final class ClientImpl implements GroupMembershipClient {
        private final GroupMembershipClientImpl delegate;

        private ClientImpl(@Nonnull final GroupMembershipClientImpl newDelegate) {
            this.delegate = newDelegate;
        }

        @Nonnull
        @Override
        public CheckedFuture<GroupMembership, ServiceException> add(@Nonnull @NotEmpty final String groupId, @Nonnull final GroupMembership membership) {
            return delegate.add(groupId, membership, new BasicHttpContext());
        }

        @Nonnull
        @Override
        public CheckedFuture<Void, ServiceException> delete(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty String membershipId) {
            return delegate.delete(groupId, membershipId, new BasicHttpContext());
        }

        @Nonnull
        @Override
        public CheckedFuture<GroupMembership, ServiceException> get(@Nonnull @NotEmpty String groupId, @Nonnull @NotEmpty String membershipId, @Nonnull final GroupMembershipClient.ResponseOption option) {
            // Two equality tests turn the option into the delegate's flags; a null option makes
            // both false, the same as NONE.
            return delegate.get(groupId, membershipId, (option == ResponseOption.INCLUDE_GROUP), (option == ResponseOption.INCLUDE_GROUP_WITH_ENTITLEMENTS), new BasicHttpContext());
        }

        @Nonnull
        @Override
        public CheckedFuture<List<GroupMembership>, ServiceException> search(String memberId, String memberType, String groupOwnerId, String groupOwnerType, @Nonnull final Page page, @Nonnull final GroupMembershipClient.ResponseOption option) {
            final Multimap<String, String> searchCriteria = ArrayListMultimap.create();
            // member.id is added every time, unlike the three filters below, which each depend on
            // trimOrNull.
            searchCriteria.put("member.id", memberId);
            // A filter is added only when StringSupport.trimOrNull returns non-null, and then the
            // original untrimmed argument is stored, not the trimmed result.
            if(StringSupport.trimOrNull(memberType) != null) {
                searchCriteria.put("member.type", memberType);
            }

            if(StringSupport.trimOrNull(groupOwnerId) != null) {
                searchCriteria.put("group.owner.id", groupOwnerId);
            }

            if(StringSupport.trimOrNull(groupOwnerType) != null) {
                searchCriteria.put("group.owner.type", groupOwnerType);
            }

            // No sorting is requested, and the option flags follow the same mapping as in get.
            return delegate.search(searchCriteria, SortCriteria.NONE, page, (option == ResponseOption.INCLUDE_GROUP), (option == ResponseOption.INCLUDE_GROUP_WITH_ENTITLEMENTS), new BasicHttpContext());
        }

        @Nonnull
        @Override
        public CheckedFuture<List<GroupMembership>, ServiceException> listGroupMemberships(@Nonnull @NotEmpty String groupId, @Nonnull final GroupMembershipClient.ResponseOption option) {
            // Unlike search, this takes no page argument and forwards only the group id and the
            // two option flags.
            return delegate.listGroupMemberships(groupId, (option == ResponseOption.INCLUDE_GROUP), (option == ResponseOption.INCLUDE_GROUP_WITH_ENTITLEMENTS), new BasicHttpContext());
        }
    }
}
