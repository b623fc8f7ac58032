/*
 * Extends the organization client factory into a simpler SDK whose clients need no HTTP context
 * from callers. Clients come only from newClient, which wraps the factory-built client in an
 * adapter that creates a fresh BasicHttpContext for each call. Each request gets an authorization
 * token through an interceptor registered on the HTTP client builder. The token provider is looked
 * up when populateHttpClientBuilder runs, and a default provider is used if none was set by then.
 */
package com.beldero.platform.organization.client.sdk;

import com.beldero.core.http.service.core.NamedResourceReference;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ResourceReferenceNode;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.beldero.platform.organization.client.organization.OrganizationClientFactory;
import com.beldero.platform.organization.client.organization.OrganizationClientImpl;
import com.beldero.platform.organization.core.organization.Organization;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

public class OrganizationSDK extends OrganizationClientFactory {

    private AuthConfigurationProvider authConfigProvider;

    public OrganizationSDK(@Nonnull @NotEmpty final String serviceBaseUrl) {
        super(serviceBaseUrl);
    }

    protected @Nonnull
    AuthConfigurationProvider getAuthConfigProvider() {
        // The default provider is created only when none has been set, and it then stays in the
        // field for later lookups.
        if (authConfigProvider == null) {
            authConfigProvider = new DefaultAuthConfigurationProvider();
        }
        return authConfigProvider;
    }

    /**
     * Mutates and returns the given builder; the provider is resolved at this point, so one must
     * be set beforehand to replace the default.
     */
    protected HttpClientBuilder populateHttpClientBuilder(@Nonnull final HttpClientBuilder builder) {
        // Every request gets an authorization token from the configured provider.
        final Supplier<String> tokenSupplier = new TokenSupplier(getAuthConfigProvider());
        builder.addAuthorizationTokenInterceptor(tokenSupplier);
        return builder;
    }

    /**
     * Returns this for chaining, as in new
     * OrganizationSDK(url).setAuthConfigProvider(provider).newClient().
     */
    public OrganizationSDK setAuthConfigProvider(@Nonnull final AuthConfigurationProvider authConfigProvider) {
        this.authConfigProvider = authConfigProvider;
        return this;
    }

    @Override
    public OrganizationClientImpl create() {
        // Blocks the inherited entry point for callers; newClient still reaches the factory logic
        // through super.create.
        throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
    }

    public @Nonnull
    OrganizationClient newClient() {
        // super.create skips the override above and builds the full client, which is then wrapped
        // in the context-free adapter.
        return new OrganizationSDK.ClientImpl(super.create());
    }

    /**
     * A separate nested type from the OrganizationClient interface in the organization package;
     * its methods take no HttpContext, and update stands for persist.
     */
    public interface OrganizationClient {

        @Nonnull
        CheckedFuture<Organization, ServiceException> add(@Nonnull final Organization organization);

        @Nonnull
        CheckedFuture<Organization, ServiceException> update(@Nonnull final Organization organization);

        @Nonnull
        CheckedFuture<Organization, ServiceException> get(@Nonnull @NotEmpty final String id);

        @Nonnull
        CheckedFuture<List<Organization>, ServiceException> search(final List<String> name, final String parentOrganizationId,
                final String rootOrganizationId, @Nonnull final Page page);

        /***
         * Return hierarchy of partners having particular reference organization as its parent.
         * 
         * @param referenceId organization identifier, which will be referred as parent.
         * @return hierarchy which contains references to organizations.
         */
        @Nonnull
        CheckedFuture<ResourceReferenceNode<NamedResourceReference>, ServiceException> getHierarchy(
                @Nonnull @NotEmpty final String referenceId);

    }

    /**
     * Forwards each call to the factory-built client with a new BasicHttpContext, so no context
     * state carries over between requests.
     */
    private final static class ClientImpl implements OrganizationClient {

        private final OrganizationClientImpl delegate;

        private ClientImpl(@Nonnull final OrganizationClientImpl delegate) {
            this.delegate = delegate;
        }

        public @Nonnull
        CheckedFuture<Organization, ServiceException> get(@Nonnull @NotEmpty final String id) {
            return delegate.get(id, new BasicHttpContext());
        }

        @Override
        public @Nonnull
        CheckedFuture<Organization, ServiceException> add(@Nonnull final Organization organization) {
            return delegate.add(organization, new BasicHttpContext());
        }

        @Override
        @Nonnull
        public CheckedFuture<Organization, ServiceException> update(@Nonnull final Organization organization) {
            // update is carried out by the underlying client's persist.
            return delegate.persist(organization, new BasicHttpContext());
        }

        @Override
        @Nonnull
        public CheckedFuture<List<Organization>, ServiceException> search(final List<String> name, final String parentOrganizationId,
                final String rootOrganizationId, @Nonnull final Page page) {
            // Only supplied criteria are added, so with all three absent the filter is empty. For
            // example, names [a, b] and parent id " p1 " give name a, name b and
            // parentOrganization " p1 ". The id is checked with trimOrNull, but the untrimmed
            // value is what gets stored.
            final Multimap<String, String> filter = ArrayListMultimap.create();
            if (name != null && !name.isEmpty()) {
                filter.putAll("name", name);
            }
            if (StringSupport.trimOrNull(parentOrganizationId) != null) {
                filter.put("parentOrganization", parentOrganizationId);
            }
            if (StringSupport.trimOrNull(rootOrganizationId) != null) {
                filter.put("rootOrganization", rootOrganizationId);
            }
            // Results are requested without sorting; paging is taken from the caller's Page.
            return delegate.search(filter, SortCriteria.NONE, page, new BasicHttpContext());
        }

        @Override
        @Nonnull
        public CheckedFuture<ResourceReferenceNode<NamedResourceReference>, ServiceException> getHierarchy(
                @Nonnull @NotEmpty final String referenceId) {
            // This also goes through the underlying client's local cache, so a repeated id may
            // complete without a request.
            return delegate.getHierarchy(referenceId, new BasicHttpContext());
        }

    }

}
