/*
 * Builds authenticated clients for subject resources on top of SubjectClientFactory, following the
 * same pattern as the client-secret grant SDK. An authorization-token interceptor backed by a
 * TokenSupplier is added to the HTTP client builder, and the AuthConfigurationProvider falls back
 * to a DefaultAuthConfigurationProvider created on first use. newClient wraps the base
 * SubjectClientImpl in a private adapter offering delete, update, get and search. The inherited
 * create throws, so callers never see the implementation class.
 */
package com.beldero.platform.oauth.client.sdk;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.platform.oauth.client.subject.SubjectClientFactory;
import com.beldero.platform.oauth.client.subject.SubjectClientImpl;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.beldero.platform.oauth.core.domain.Subject;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

public class SubjectSDK extends SubjectClientFactory {

    private AuthConfigurationProvider authConfigProvider;

    public SubjectSDK(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    @Nonnull
    protected AuthConfigurationProvider getAuthConfigProvider() {
        // The default is created on first use, and a null passed to the setter leads back here to
        // a new default.
        if(this.authConfigProvider == null) {
            this.authConfigProvider = new DefaultAuthConfigurationProvider();
        }
        return authConfigProvider;
    }

    @Override
    protected HttpClientBuilder populateHttpClientBuilder(HttpClientBuilder builder) {
        // The TokenSupplier captures the provider at this point, so a later setAuthConfigProvider
        // does not reach builders already populated.
        Supplier<String> tokenSupplier = new TokenSupplier(this.getAuthConfigProvider());
        builder.addAuthorizationTokenInterceptor(tokenSupplier);
        return builder;
    }

    public SubjectSDK setAuthConfigProvider(@Nonnull AuthConfigurationProvider provider) {
        this.authConfigProvider = provider;
        return this;
    }

    /**
     * Not supported; use {@link #newClient()} so the details of the actual implementation classes are not exposed.
     *
     * @throws UnsupportedOperationException always.
     */
    @Override
    public SubjectClientImpl create() {
        throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
    }

    @Nonnull
    public SubjectClient newClient() {
        // super.create skips the throwing override and yields the configured SubjectClientImpl to
        // wrap.
        return new ClientImpl(super.create());
    }

    /**
     * The adapter gives every call its own new BasicHttpContext, so requests through one client
     * share no context state.
     */
    private final static class ClientImpl implements SubjectClient {
        private final SubjectClientImpl delegate;

        private ClientImpl(@Nonnull SubjectClientImpl newDelegate) {
            this.delegate = newDelegate;
        }

        @Override
        @Nonnull
        public CheckedFuture<Subject, ServiceException> delete(@Nonnull @NotEmpty String subjectId) {
           return this.delegate.delete(subjectId, new BasicHttpContext());
        }

        @Override
        @Nonnull
        public CheckedFuture<Subject, ServiceException> update(@Nonnull Subject subject) {
           // Update maps to the delegate's persist; this client has no add, because
           // SubjectClientImpl rejects add.
           return this.delegate.persist(subject, new BasicHttpContext());
        }

        @Override
        @Nonnull
        public CheckedFuture<Subject, ServiceException> get(@Nonnull @NotEmpty String subjectId) {
           return this.delegate.get(subjectId, new BasicHttpContext());
        }

        @Override
        @Nonnull
        public CheckedFuture<List<Subject>, ServiceException> search(List<String> subjectIds, @Nonnull Page page) {
            // Each non-null id becomes one value under the key id: for example, [a, null, b] gives
            // id=a and id=b, and an empty list adds no criteria at all.
            final Multimap<String, String> searchCriteria = ArrayListMultimap.<String, String>create();
            // Guava's Iterables.filter rejects a null list with a NullPointerException, so the
            // list itself must be present even though null elements are dropped.
            searchCriteria.putAll("id", Iterables.filter(subjectIds, Predicates.notNull()));
            return this.delegate.search(searchCriteria, SortCriteria.NONE, page, new BasicHttpContext());
        }
    }

    public interface SubjectClient {
        @Nonnull
        CheckedFuture<Subject, ServiceException> delete(@Nonnull @NotEmpty String subjectId);

        @Nonnull
        CheckedFuture<Subject, ServiceException> update(@Nonnull Subject subject);

        @Nonnull
        CheckedFuture<Subject, ServiceException> get(@Nonnull @NotEmpty String subjectId);

        @Nonnull
        CheckedFuture<List<Subject>, ServiceException> search(@Nonnull @NonnullElements List<String> subjectIds, @Nonnull Page page);
    }
}
