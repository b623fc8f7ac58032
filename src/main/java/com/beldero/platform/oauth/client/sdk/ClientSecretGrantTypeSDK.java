/*
 * Builds authenticated clients for the client-secret grants of a subject, on top of
 * ClientSecretClientFactory. The factory's HTTP client builder gets an authorization-token
 * interceptor whose tokens come from a TokenSupplier over the configured
 * AuthConfigurationProvider, which falls back to a DefaultAuthConfigurationProvider created on
 * first use. Callers get clients through newClient, which wraps the base implementation in a
 * private adapter exposing only get, list, add and delete. The inherited create is blocked so the
 * implementation type stays hidden.
 */
package com.beldero.platform.oauth.client.sdk;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.platform.oauth.client.granttype.clientsecret.ClientSecretClientFactory;
import com.beldero.platform.oauth.client.granttype.clientsecret.ClientSecretGrantTypeClientImpl;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.beldero.platform.oauth.core.domain.ClientSecretGrantType;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

public class ClientSecretGrantTypeSDK extends ClientSecretClientFactory {

    private AuthConfigurationProvider authConfigProvider;

    public ClientSecretGrantTypeSDK(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    @Nonnull
    protected AuthConfigurationProvider getAuthConfigProvider() {
        // This is a lazy default, and it is taken again if setAuthConfigProvider was given null,
        // because the null check runs on every call.
        if(this.authConfigProvider == null) {
            this.authConfigProvider = new DefaultAuthConfigurationProvider();
        }
        return authConfigProvider;
    }

    @Override
    protected HttpClientBuilder populateHttpClientBuilder(HttpClientBuilder builder) {
        // The supplier is handed the provider that is current at this moment, so replacing the
        // provider later does not change a builder already populated.
        Supplier<String> tokenSupplier = new TokenSupplier(this.getAuthConfigProvider());
        builder.addAuthorizationTokenInterceptor(tokenSupplier);
        return builder;
    }

    /**
     * Returns this so it can be chained after the constructor, for example new
     * ClientSecretGrantTypeSDK(url).setAuthConfigProvider(p).newClient().
     */
    public ClientSecretGrantTypeSDK setAuthConfigProvider(@Nonnull AuthConfigurationProvider provider) {
        this.authConfigProvider = provider;
        return this;
    }

    /**
     * Not supported; use {@link #newClient()} so the details of the actual implementation classes are not exposed.
     *
     * @throws UnsupportedOperationException always.
     */
    @Override
    public ClientSecretGrantTypeClientImpl create() {
        throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
    }

    @Nonnull
    public ClientSecretGrantTypeClient newClient() {
        // Calls the superclass create directly, bypassing the throwing override above, and wraps
        // its result.
        return new ClientImpl(super.create());
    }

    /**
     * The adapter supplies a fresh BasicHttpContext on every call, so requests made through one
     * client share no context state.
     */
    private final static class ClientImpl implements ClientSecretGrantTypeClient {
        private final ClientSecretGrantTypeClientImpl delegate;

        private ClientImpl(@Nonnull ClientSecretGrantTypeClientImpl newDelegate) {
            this.delegate = newDelegate;
        }

        @Override
        @Nonnull
        public CheckedFuture<ClientSecretGrantType, ServiceException> get(@Nonnull @NotEmpty String subjectId, @Nonnull @NotEmpty String grantId) {
           return this.delegate.get(subjectId, grantId, new BasicHttpContext());
        }

        @Override
        @Nonnull
        public CheckedFuture<List<ClientSecretGrantType>, ServiceException> listClientSecretGrants(@Nonnull @NotEmpty String subjectId, @Nonnull Page page) {
            // Listing is a search scoped to the subject with an empty criteria multimap and
            // SortCriteria.NONE, so only the subject and the page shape the request.
            return delegate.search(subjectId, ArrayListMultimap.<String, String>create(), SortCriteria.NONE, page, new BasicHttpContext());
        }

        @Override
        @Nonnull
        public CheckedFuture<ClientSecretGrantType, ServiceException> add(@Nonnull @NotEmpty String subjectId, @Nonnull ClientSecretGrantType grant) {
            return this.delegate.add(subjectId, grant, new BasicHttpContext());
        }

        @Override
        @Nonnull
        public CheckedFuture<ClientSecretGrantType, ServiceException> delete(@Nonnull @NotEmpty String subjectId, @Nonnull @NotEmpty String grantId) {
            return this.delegate.delete(subjectId, grantId, new BasicHttpContext());
        }
    }

    /**
     * Public face of the grant client; every method returns a CheckedFuture whose failure type is
     * ServiceException.
     */
    public interface ClientSecretGrantTypeClient {
        @Nonnull
        CheckedFuture<ClientSecretGrantType, ServiceException> get(@Nonnull @NotEmpty String subjectId, @Nonnull @NotEmpty String grantId);

        @Nonnull
        CheckedFuture<List<ClientSecretGrantType>, ServiceException> listClientSecretGrants(@Nonnull @NotEmpty String subjectId, @Nonnull Page page);

        @Nonnull
        CheckedFuture<ClientSecretGrantType, ServiceException> add(@Nonnull @NotEmpty String subjectId, @Nonnull ClientSecretGrantType grant);

        @Nonnull
        CheckedFuture<ClientSecretGrantType, ServiceException> delete(@Nonnull @NotEmpty String subjectId, @Nonnull @NotEmpty String grantId);
    }
}
