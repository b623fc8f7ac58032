package com.beldero.platform.service.client.sdk;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.httpclient.HttpClientBuilder;
import com.beldero.platform.oauth.client.token.sdk.AuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.beldero.platform.service.client.service.grant.ServicePackageGrantClientFactory;
import com.beldero.platform.service.client.service.grant.ServicePackageGrantClientImpl;
import com.beldero.platform.service.core.service.grant.ServicePackageGrant;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

/**
 * Factory useful for constructing {@link ServicePackageGrantClient} objects which can be used to access the underlying
 * service endpoints.
 */
public class ServicePackageGrantSDK extends ServicePackageGrantClientFactory {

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
	public ServicePackageGrantSDK(@Nonnull @NotEmpty final String serviceUrl) {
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
	public ServicePackageGrantSDK setAuthConfigProvider(@Nonnull AuthConfigurationProvider provider) {
		// Affects only suppliers built after this call. Returns this for chaining before
		// newClient.
		this.authConfigProvider = provider;
		return this;
	}

	/**
	 * Every method returns at once with a future; results and failures arrive through it as
	 * ServicePackageGrant data or a ServiceException.
	 */
	public interface ServicePackageGrantClient {


		/**
		 * Search for all service package grants held by an person.
		 *
		 * @param personId the personId for which to fetch the associated service package grants
		 * @param page     paging attributes
		 *
		 * @return a iterator of service package grants associated to the person specified by personId
		 */
		@Nonnull
		CheckedFuture<Iterable<ServicePackageGrant>, ServiceException> listPersonGrants(
				@Nonnull @NotEmpty String personId, @Nonnull Page page
		);


		/**
		 * Search for all service package grants held by an organization.
		 *
		 * @param organizationId the organizationId for which to fetch the associated service package grants
		 * @param page     paging attributes
		 *
		 * @return a iterator of service package grants associated to the organization specified by organizationId
		 */
		@Nonnull
		CheckedFuture<Iterable<ServicePackageGrant>, ServiceException> listOrganizationGrants(
				@Nonnull @NotEmpty String organizationId, @Nonnull Page page
		);

		/**
		 * Returns a Service Package Grant held by the specified Person.
		 *
		 * @param personId id of the grantee
		 * @param packageId   id of the ServicePackage
		 *
		 * @return task which will return the requested service package grant when complete
		 */
		@Nonnull
		CheckedFuture<ServicePackageGrant, ServiceException> getPersonGrant(
				@Nonnull @NotEmpty String personId, @Nonnull @NotEmpty String packageId
		);

		/**
		 * Returns a Service Package Grant held by the specified Organization.
		 *
		 * @param organizationId id of the grantee
		 * @param packageId   id of the ServicePackage
		 *
		 * @return task which will return the requested service package grant when complete
		 */
		@Nonnull
		CheckedFuture<ServicePackageGrant, ServiceException> getOrganizationGrant(
				@Nonnull @NotEmpty final String organizationId, @Nonnull @NotEmpty final String packageId
		);

		/**
		 * Assigns a ServicePackage (in the form of a grant) to the specified Person
		 *
		 * @param personId ID of the Person to which the grant is to be assigned
		 * @param packageId   id of the ServicePackage to assign to the Person
		 *
		 * @return a task that'll be fulfilled with the created grant when it completes
		 */
		@Nonnull
		CheckedFuture<ServicePackageGrant, ServiceException> assignPersonGrant(
				@Nonnull @NotEmpty String personId, @Nonnull @NotEmpty String packageId
		);

		/**
		 * Assigns a ServicePackage (in the form of a grant) to the specified Organization
		 *
		 * @param organizationId ID of the Organization to which the grant is to be assigned
		 * @param packageId id of the ServicePackage to assign to the Organization
		 *
		 * @return a task that'll be fulfilled with the created grant when it completes
		 */
		@Nonnull
		CheckedFuture<ServicePackageGrant, ServiceException> assignOrganizationGrant(
				@Nonnull @NotEmpty String organizationId, @Nonnull @NotEmpty String packageId
		);

		/**
		 * Get a list of ServicePackageGrants that match the filtering options provided by the caller.
		 *
		 * @param grantedPackageId the identifier of the package for which grants are to be fetched
		 * @param granteeType      type of grantee (ORGANIZATION, PERSON) whose grants are to be searched. May be null.
		 * @param page             paging attributes for paging results.
		 *
		 * @return a task which will return the matching service package grants when complete
		 */
		@Nonnull
		CheckedFuture<List<ServicePackageGrant>, ServiceException> search(@Nonnull @NotEmpty final String grantedPackageId,
		                                                                  @Nonnull @NotEmpty final GranteeType granteeType,
		                                                                  @Nonnull final Page page);

		/**
		 * Enumeration of grantee type.
		 */
		public enum GranteeType {

			/**
			 * Persons.
			 */
			PERSON("person"),

			/**
			 * Organizations.
			 */
			ORGANIZATION("organization");

			/**
			 * The identifier.
			 */
			private final String id;

			/**
			 * Constructs a new instance.
			 *
			 * @param newId the identifier
			 */
			GranteeType(final String newId) {
				// The lowercase id is the text that search sends as the granteeType criterion, for
				// example ORGANIZATION is sent as "organization".
				id = newId;
			}

			/** {@inheritDoc} */
			@Override
			public String toString() {
				// Returns the wire id rather than the constant name. Code that needs "PERSON" must
				// use name().
				return id;
			}
		}
	}


	/** {@inheritDoc} */
	@Override
	public ServicePackageGrantClientImpl create() {
		// Callers must use newClient, which wraps the delegate in ServicePackageGrantClient.
		throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
	}

	/**
	 * Constructs a new instance of this factory against a {@link ServicePackageGrantClient service client}.
	 *
	 * @return a service client
	 */
	@Nonnull
	public ServicePackageGrantClient newClient() {
		// Calls the parent's create directly, because this class's create always throws.
		return new ClientImpl(super.create());
	}

	/** Client delegate. */
	private static final class ClientImpl implements ServicePackageGrantClient {

		/** Client delegate. */
		private final ServicePackageGrantClientImpl delegate;

		/**
		 * Constructs a new instance.
		 *
		 * @param newDelegate the delegate
		 */
		private ClientImpl(@Nonnull final ServicePackageGrantClientImpl newDelegate) {
			// The delegate is fixed for the life of this client.
			delegate = newDelegate;
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<Iterable<ServicePackageGrant>, ServiceException> listPersonGrants(
				@Nonnull @NotEmpty final String personId, @Nonnull final Page page
		) {
			// The delegate takes the context before the page, unlike the interface order. A fresh
			// context is made per call.
			return delegate.searchPersonGrants(personId,new BasicHttpContext(), page);
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<Iterable<ServicePackageGrant>, ServiceException> listOrganizationGrants(
				@Nonnull @NotEmpty final String organizationId, @Nonnull final Page page
		) {
			// The same argument order as listPersonGrants: id, then a fresh context, then the
			// page.
			return delegate.searchOrganizationGrants(organizationId,new BasicHttpContext(), page);
		}


		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<ServicePackageGrant, ServiceException> getPersonGrant(
				@Nonnull @NotEmpty final String personId, @Nonnull @NotEmpty final String packageId
		) {
			// Both ids are forwarded as given, with a fresh context per call.
			return delegate.getPersonGrant(personId,packageId,new BasicHttpContext());
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<ServicePackageGrant, ServiceException> getOrganizationGrant(
				@Nonnull @NotEmpty final String organizationId, final String packageId
		) {
			// The package id goes to the delegate as given.
			return delegate.getOrganizationGrant(organizationId, packageId,new BasicHttpContext());
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<ServicePackageGrant, ServiceException> assignPersonGrant(
				@Nonnull @NotEmpty final String personId, @Nonnull @NotEmpty final String packageId
		) {
			// Creates the grant through the delegate. The future carries the grant it returns.
			return delegate.assignPersonGrant( personId,packageId, new BasicHttpContext());
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<ServicePackageGrant, ServiceException> assignOrganizationGrant(
				@Nonnull @NotEmpty final String organizationId, @Nonnull @NotEmpty final String packageId
		) {
			// The organization form of assignPersonGrant, also with a fresh context.
			return delegate.assignOrganizationGrant(organizationId,packageId, new BasicHttpContext());
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<List<ServicePackageGrant>, ServiceException> search(final String grantedPackageId, final GranteeType granteeType, @Nonnull final Page page) {
			// Keys may repeat in this multimap, and it keeps insertion order per key.
			final Multimap<String, String> searchCriteria = ArrayListMultimap.create();

			// Always added, so a null id is put as a null value rather than left out.
			searchCriteria.put("grantedPackageId", grantedPackageId);

			// A null type adds no granteeType criterion, so grants of every grantee type match.
			if (granteeType != null) {
				searchCriteria.put("granteeType", granteeType.toString());
			}

			// Results come back unsorted because SortCriteria.NONE is used, and paging follows the
			// given page.
			return delegate.search(searchCriteria, SortCriteria.NONE, page,new BasicHttpContext());
		}

	};
}
