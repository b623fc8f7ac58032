package com.beldero.platform.service.client.sdk;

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
import com.beldero.platform.service.client.service.request.ServicePackageRequestClientFactory;
import com.beldero.platform.service.client.service.request.ServicePackageRequestClientImpl;
import com.beldero.platform.service.core.service.RequestorType;
import com.beldero.platform.service.core.service.request.ServicePackageRequest;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

/**
 * Factory for ServicePackageRequestClient instances. The constructor takes the service URL, and
 * the auth provider may be set before newClient is called.
 */
public class ServicePackageRequestSDK extends ServicePackageRequestClientFactory {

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
	public ServicePackageRequestSDK(@Nonnull @NotEmpty final String serviceUrl) {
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
		// none was set. The check is not synchronized.
		if (authConfigProvider == null) {
			authConfigProvider =  new DefaultAuthConfigurationProvider();
		}
		return authConfigProvider;
	}

	/** Adds an authorization token interceptor backed by the auth configuration provider. */
	protected HttpClientBuilder populateHttpClientBuilder(@Nonnull final HttpClientBuilder builder) {
		// The supplier holds the provider found at this moment. Changing the provider later does
		// not affect suppliers already built.
		Supplier<String> tokenSupplier = new TokenSupplier(getAuthConfigProvider());
		builder.addAuthorizationTokenInterceptor(tokenSupplier);
		return builder;
	}

	/**
	 * Sets the AuthConfigurationProvider supplying authorization security details to this client
	 * @param provider the AuthConfigurationProvider object.
	 * @return this factory instance.
	 **/
	public ServicePackageRequestSDK setAuthConfigProvider(@Nonnull AuthConfigurationProvider provider) {
		// Affects only suppliers built after this call. Returns this for chaining.
		this.authConfigProvider = provider;
		return this;
	}

	/**
	 * Every method returns a future that carries the result or a ServiceException.
	 */
	public interface ServicePackageRequestClient {
		/**
		* @param requestId unique identifier for a servicePackageRequest
		*
		* @return the requested servicePackageRequest
		*/
		@Nonnull
		CheckedFuture<ServicePackageRequest, ServiceException> get(
				@Nonnull @NotEmpty final String requestId
		);

		/**
		* @param request service package request (grant & alloc) to register with the system
		*
		* @return the added service package request.
		*/
		@Nonnull
		CheckedFuture<ServicePackageRequest, ServiceException> add(
				@Nonnull final ServicePackageRequest request
		);

		/**
		* @param requestId unique identifier for a servicePackageRequest
		*
		* @return the deleted service package request
		*/
		@Nonnull
		CheckedFuture<ServicePackageRequest, ServiceException> delete(
				@Nonnull @NotEmpty final String requestId
		);

		/**
		* Get a list of Service Package Requests that match the filtering options provided by the caller. Both the
		* requestor id and type are optional.
		*
		* @param requestorId identifier of the requester who requested the package
		* @param requestorType  type of requestor (organization/person) who requested the package. May be null.
		* @param page     paging attributes for paging results.
		*
		* @return the service package requests matching the supplied search criteria.
		*/
		@Nonnull
		CheckedFuture<List<ServicePackageRequest>, ServiceException> search(
				final String requestorId,final RequestorType requestorType, @Nonnull final Page page
		);

		/**
		 * Takes a request id and an optional justification.
		 */
		@Nonnull
		CheckedFuture<Void, ServiceException> approve(
				@Nonnull @NotEmpty String requestId, final String justification
		);

		/**
		 * Takes a request id and an optional justification, in the same form as approve.
		 */
		@Nonnull
		CheckedFuture<Void, ServiceException> deny(
				@Nonnull @NotEmpty String requestId, final String justification
		);

	}

	/** {@inheritDoc} */
	@Override
	public ServicePackageRequestClientImpl create() {
		// Callers must use newClient, which wraps the delegate in ServicePackageRequestClient.
		throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
	}

	/**
	 * Constructs a new instance of this factory against a {@link ServicePackageRequestClient service client}.
	 *
	 * @return a service client
	 */
	@Nonnull
	public ServicePackageRequestClient newClient() {
		// Calls the parent's create directly, because this class's create always throws.
		return new ClientImpl(super.create());
	}

	/** Client delegate. */
	private static final class ClientImpl implements ServicePackageRequestClient {

		/** Client delegate. */
		private final ServicePackageRequestClientImpl delegate;

		/**
		 * Constructs a new instance.
		 *
		 * @param newDelegate the delegate
		 */
		private ClientImpl(@Nonnull final ServicePackageRequestClientImpl newDelegate) {
			// The delegate is fixed for the life of this client.
			delegate = newDelegate;
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<ServicePackageRequest, ServiceException> get(
				@Nonnull @NotEmpty final String requestId
		) {
			// Each call gets a fresh HTTP context, so no state is shared between requests.
			return delegate.get(requestId,new BasicHttpContext());
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<ServicePackageRequest, ServiceException> add(
				@Nonnull final ServicePackageRequest request
		) {
			// The request object is forwarded as given, and the future carries the stored version.
			return delegate.add(request,new BasicHttpContext());
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<ServicePackageRequest, ServiceException> delete(
				@Nonnull @NotEmpty final String requestId
		) {
			// The future carries the deleted request as the delegate returns it.
			return delegate.delete(requestId,new BasicHttpContext());
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<List<ServicePackageRequest>, ServiceException> search(
				final String requestorId,final RequestorType requestorType, @Nonnull final Page page
		) {
			// Only the criteria that are present are added, so an empty map matches every request.
			final Multimap<String, String> searchCriteria = ArrayListMultimap.create();

			// Null, empty and all-whitespace ids such as "  " are skipped. A kept id is sent
			// untrimmed, so " a1 " goes out as " a1 ".
			if (StringSupport.trimOrNull(requestorId) != null) {
				searchCriteria.put("requestor.id", requestorId);
			}

			// A null type adds no requestor.type criterion, so requests from every type match.
			if (requestorType != null) {
				searchCriteria.put("requestor.type", requestorType.toString());
			}

			// Results come back unsorted because SortCriteria.NONE is used.
			return delegate.search(searchCriteria, SortCriteria.NONE, page,new BasicHttpContext());
		}

		/**
		 * Takes the request id and justification given by the caller.
		 */
		@Nonnull
		@Override
		public CheckedFuture<Void, ServiceException> approve(@Nonnull @NotEmpty final String requestId,final String justification) {
			return delegate.approve(requestId, justification, new BasicHttpContext());
		}

		/**
		 * Takes the request id and justification given by the caller.
		 */
		@Nonnull
		@Override
		public CheckedFuture<Void, ServiceException> deny(@Nonnull @NotEmpty final String requestId,final String justification) {
			return delegate.deny(requestId, justification, new BasicHttpContext());
		}
	};
}
