package com.beldero.platform.service.client.sdk;

import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.beldero.platform.service.client.service.ServiceMembershipClientFactory;
import com.beldero.platform.service.client.service.ServiceMembershipClientImpl;
import com.beldero.platform.service.core.service.Service;
import com.google.common.base.Supplier;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

/**
 * Factory useful for constructing {@link ServiceMembershipClient} objects which can be used to access the underlying
 * service endpoints.
 */
public class ServiceMembershipSDK extends ServiceMembershipClientFactory {
	
	/**
	 * Stays null until a provider is set or first requested through getAuthConfigProvider, which
	 * then fills in a default.
	 */
	private AuthConfigurationProvider authConfigProvider;

	/**
	 * Constructs a new instance of this factory against the given service URL.
	 *
	 * @param serviceUrl the service URL
	 */
	public ServiceMembershipSDK(@Nonnull @NotEmpty final String serviceUrl) {
		// The factory keeps the URL; every client from newClient is built against it.
		super(serviceUrl);
	}

	/**
	 * Gets the AuthConfigurationProvider.  If the provider has not already been set, a new instance will be created before it is returned.
	 * @return instance of AuthConfigurationProvider.
	 */
	@Nonnull
	protected AuthConfigurationProvider getAuthConfigProvider() {
		// A provider set through setAuthConfigProvider always wins; the default is only made when
		// none was set. The check is not synchronized, so two first calls from different threads
		// may each create a default.
		if (authConfigProvider == null) {
			authConfigProvider =  new DefaultAuthConfigurationProvider();
		}
		return authConfigProvider;
	}

	/** Adds an authorization token interceptor backed by the auth configuration provider. */
	protected HttpClientBuilder populateHttpClientBuilder(@Nonnull final HttpClientBuilder builder) {
		// The supplier holds the provider found at this moment. A later setAuthConfigProvider call
		// does not change token suppliers that were already built.
		Supplier<String> tokenSupplier = new TokenSupplier(getAuthConfigProvider());
		builder.addAuthorizationTokenInterceptor(tokenSupplier);
		return builder;
	}

	/**
	 * Sets the AuthConfigurationProvider supplying authorization security details to this client
	 * @param provider the AuthConfigurationProvider object.
	 * @return this factory instance.
	 **/
	public ServiceMembershipSDK setAuthConfigProvider(@Nonnull AuthConfigurationProvider provider) {
		// Replaces the provider for suppliers built from now on. Returns this so the call can be
		// chained before newClient.
		this.authConfigProvider = provider;
		return this;
	}

	/**
	 * Each method returns at once with a future; the request result or a ServiceException is
	 * delivered through it.
	 */
	public interface ServiceMembershipClient {
		/**
		 * @param packageId the service package identifier
		 *
		 * @return a task which will return a collection of all services which are a part of the given service package
		 *         when complete
		 */
		@Nonnull
		CheckedFuture<Iterable<Service>, ServiceException> listMemberServices(
				@Nonnull @NotEmpty String packageId
		);

		/**
		 * Assign one or more {@link com.beldero.platform.service.core.service.ServiceMembership service memberships} to
		 * a service package.
		 *
		 * @param packageId  the package id
		 * @param serviceIds the list of service ids to assign to a package
		 *
		 * @return the results of the assignment
		 */
		@Nonnull
		CheckedFuture<Void, ServiceException> assignServiceMemberships(
				@Nonnull String packageId, @Nonnull @NonnullElements List<String> serviceIds
		);

		/**
		 * Remove one or more {@link com.beldero.platform.service.core.service.ServiceMembership service membership} to
		 * a service package.
		 *
		 * @param packageId  the package id
		 * @param serviceIds the list of service ids to remove from a package
		 *
		 * @return the results of the removal
		 */
		@Nonnull
		CheckedFuture<Void, ServiceException> removeServiceMemberships(
				@Nonnull String packageId, @Nonnull @NonnullElements List<String> serviceIds
		);
	}

	/** {@inheritDoc} */
	@Override
	public ServiceMembershipClientImpl create() {
		// Callers must use newClient, which wraps the delegate in the narrower
		// ServiceMembershipClient interface.
		throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
	}

	/**
	 * Constructs a new instance of this factory against a {@link ServiceMembershipClient service client}.
	 *
	 * @return a service client
	 */
	@Nonnull
	public ServiceMembershipClient newClient() {
		// Calls the parent's create directly, because this class's create always throws.
		return new ClientImpl(super.create());
	}

	/** Client delegate. */
	private static final class ClientImpl implements ServiceMembershipClient{

		/** Client delegate. */
		private final ServiceMembershipClientImpl delegate;

		/**
		 * Constructs a new instance.
		 *
		 * @param newDelegate the delegate
		 */
		private ClientImpl(@Nonnull final ServiceMembershipClientImpl newDelegate) {
			// The delegate is fixed for the life of this client; every method forwards to it.
			delegate = newDelegate;
		}

		/** {@inheritDoc} */
		@Override
		@Nonnull
		public CheckedFuture<Iterable<Service>, ServiceException> listMemberServices(
				@Nonnull @NotEmpty final String packageId
		) {
			// Each call gets a fresh HTTP context, so no context state is shared between requests.
			return delegate.getMemberServices(packageId,new BasicHttpContext());
		}


		/** {@inheritDoc} */
		@Override
		@Nonnull
		public CheckedFuture<Void, ServiceException> assignServiceMemberships(
				@Nonnull String packageId, @Nonnull @NonnullElements List<String> serviceIds
		) {
			// The list is passed through unchanged, including its order and any repeated ids.
			return delegate.assignServiceMemberships(packageId, serviceIds,new BasicHttpContext());
		}


		/** {@inheritDoc} */
		@Override
		@Nonnull
		public CheckedFuture<Void, ServiceException> removeServiceMemberships(
				@Nonnull String packageId, @Nonnull @NonnullElements List<String> serviceIds
		) {
			// As with assign, a fresh context is used and the ids go through unchanged.
			return delegate.removeServiceMemberships(packageId, serviceIds,new BasicHttpContext());
		}
	}
}
