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
import com.beldero.platform.service.client.service.ServicePackageClientFactory;
import com.beldero.platform.service.client.service.ServicePackageClientImpl;
import com.beldero.platform.service.core.service.ServicePackage;
import com.google.common.base.Objects;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.http.protocol.BasicHttpContext;

/**
 * Factory for ServicePackageClient instances. The constructor takes the service URL, and the auth
 * provider may be set before newClient is called.
 */
public class ServicePackageSDK extends ServicePackageClientFactory {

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
	public ServicePackageSDK(@Nonnull @NotEmpty final String serviceUrl) {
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
	public ServicePackageSDK setAuthConfigProvider(@Nonnull AuthConfigurationProvider provider) {
		// Affects only suppliers built after this call. Returns this for chaining.
		this.authConfigProvider = provider;
		return this;
	}

	/**
	 * Search, add and get all return futures that carry the result or a ServiceException.
	 */
	public interface ServicePackageClient {
		/**
		 * Each id is a sign followed by a field name, and buildSortCriteria parses it as a sort
		 * field. For example "-creation" sorts newest first.
		 */
		enum Sort {

			/** Sort by creation, ascending. */
			CREATION_ASC("+creation"),

			/** Sort by creation, descending. */
			CREATION_DESC("-creation");

			/** The identifier. */
			private final String id;

			/**
			 * Constructs a new instance.
			 *
			 * @param newId the identifier
			 */
			Sort(@Nonnull @NotEmpty String newId) {
				// The id must keep the sign prefix, because it is parsed by SortCriteria and is
				// not a plain name.
				id = newId;
			}

			/** {@inheritDoc} */
			@Override
			public String toString() {
				return id;
			}
		}


		/**
		 * Builds filter spec for which a service package is to be queried
		 */
		final class FilterSpec {
			/** Collection of identifiers on which to filter, or <code>null</code> if not to filter */
			private Collection<String> ids;
			/** Collection of names on which to filter, or <code>null</code> if not to filter */
			private Collection<String> names;
			/** Collection of descriptions on which to filter, or <code>null</code> if not to filter */
			private Collection<String> descriptions;
			/** Collection of categories on which to filter, or <code>null</code> if not to filter */
			private Collection<String> categories;
			/** Filtered records must have this {@link ServicePackage#isGrantable()} flag value */
			private Boolean grantablePackages;
			/** Filtered records must have this {@link ServicePackage#isRequestable()} flag value */
			private Boolean requestablePackages;
			/** Filtered records must match this owning organization identifier if one is given */
			private String owningOrganizationId;

			/**
			 * Sets the owning organization identifier on which records must match.
			 *
			 * @param id the organization ID
			 *
			 * @return this filter
			 */
			public FilterSpec setOwningOrganizationId(final String id) {
				// Null or all-whitespace values are ignored by search, so they act as "no filter".
				owningOrganizationId = id;

				return this;
			}

			/**
			 * Sets a collection of identifiers on which a resulting package must match.
			 *
			 * @param newIds the identifiers
			 *
			 * @return this filter
			 */
			public FilterSpec setIds(final String... newIds) {
				// The list is a fixed-size view of the varargs array. Calling with no arguments
				// gives an empty list, which search treats as no filter. Passing a null array
				// throws NullPointerException.
				ids = Arrays.asList(newIds);

				return this;
			}

			/**
			 * Sets a collection of names on which a resulting package must match.
			 *
			 * @param newNames the names
			 *
			 * @return this filter
			 */
			public FilterSpec setNames(final String... newNames) {
				// The same rules as setIds apply: no arguments means no filter, and null elements
				// are dropped later.
				names = Arrays.asList(newNames);

				return this;
			}

			/**
			 * Sets a collection of descriptions on which a resulting package must match.
			 *
			 * @param newDescriptions the descriptions
			 *
			 * @return this filter
			 */
			public FilterSpec setDescriptions(final String... newDescriptions) {
				// The same rules as setIds apply: no arguments means no filter, and null elements
				// are dropped later.
				descriptions = Arrays.asList(newDescriptions);

				return this;
			}

			/**
			 * Sets a collection of categories on which a resulting package must match.
			 *
			 * @param newCategories the categories
			 *
			 * @return this filter
			 */
			public FilterSpec setCategories(final String... newCategories) {
				// The same rules as setIds apply: no arguments means no filter, and null elements
				// are dropped later.
				categories = Arrays.asList(newCategories);

				return this;
			}

			/**
			 * Sets TRUE or FALSE which must match {@link ServicePackage#isGrantable()}
			 *
			 * @param grantable set grantable or not
			 *
			 * @return this filter
			 */
			public FilterSpec setGrantablePackages(final Boolean grantable) {
				// Null means no filter. TRUE or FALSE is sent as "true" or "false".
				grantablePackages = grantable;

				return this;
			}

			/**
			 * Sets TRUE or FALSE which must match {@link ServicePackage#isRequestable()}
			 *
			 * @param requestable set requestable or not
			 *
			 * @return this filter
			 */
			public FilterSpec setRequestablePackages(final Boolean requestable) {
				// Null means no filter. TRUE or FALSE is sent as "true" or "false".
				requestablePackages = requestable;

				return this;
			}

			/** Filtered records must match this parent package identifier if one is given */
			private String parentPackageId;

			/**
			 * Sets the parent package identifier on which records must match.
			 *
			 * @param id the parent package ID
			 *
			 * @return this filter
			 */
			public FilterSpec setParentPackageId(final String id) {
				// Null or all-whitespace values are ignored by search.
				parentPackageId = id;

				return this;
			}

			/**
			 * Lists every field, null ones included, for use in logs.
			 */
			@Override
			public String toString() {
				return Objects.toStringHelper(this)
						.add("ids", ids)
						.add("names", names)
						.add("descriptions", descriptions)
						.add("categories", categories)
						.add("grantablePackages", grantablePackages)
						.add("requestablePackages", requestablePackages)
						.add("owningOrganizationId", owningOrganizationId)
						.add("parentPackageId", parentPackageId)
						.toString();
			}


			/**
			 * Uses the same fields as equals, so equal filters give equal hashes. The field order
			 * differs from equals, but that does not change the result.
			 */
			@Override
			public int hashCode() {
				return Objects.hashCode(ids, names, descriptions, categories,
						parentPackageId, owningOrganizationId, requestablePackages, grantablePackages);
			}

			/**
			 * Lists are compared in order, so setIds("a","b") differs from setIds("b","a"). Null
			 * also differs from an empty list, even though search treats both alike.
			 */
			@Override
			public boolean equals(Object obj) {
				if (obj == this) { return true; }

				if (!(obj instanceof FilterSpec)) { return false; }

				final FilterSpec other = (FilterSpec) obj;

				return Objects.equal(ids, other.ids)
						&& Objects.equal(names, other.names)
						&& Objects.equal(descriptions, other.descriptions)
						&& Objects.equal(categories, other.categories)
						&& Objects.equal(owningOrganizationId, other.owningOrganizationId)
						&& Objects.equal(parentPackageId, other.parentPackageId)
						&& Objects.equal(grantablePackages, other.grantablePackages)
						&& Objects.equal(requestablePackages, other.requestablePackages);
			}
		}

		/**
		 * @param filter    the filter against which the returned collection of <code>ServicePackage</code> objects will be
		 *                  matched. If <code>null</code>, all <code>ServicePackage</code> objects in the system
		 *                  will be returned.
		 * @param page      a <code>Page</code> object indicating which page should be returned (starting at 1), and
		 *                  how many elements should be returned per page.
		 * @param sortOrder a <code>ServicePackageClient.Sort</code> enum(s) indicating the order in which the returned collection
		 *                  of <code>ServicePackage</code> objects should be sorted.
		 *
		 * @return a <code>List</code> constructed from the search results
		 */
		@Nonnull
		CheckedFuture<List<ServicePackage>, ServiceException> search(
				ServicePackageClient.FilterSpec filter, @Nonnull Page page,
				ServicePackageClient.Sort... sortOrder
		);

		/**
		 * @param servicePackage service package to register with the system
		 *
		 * @return the added service package.
		 */
		@Nonnull
		CheckedFuture<ServicePackage, ServiceException> add(
				@Nonnull ServicePackage servicePackage
		);

		/**
		 * @param packageId unique identifier for a servicePackage
		 *
		 * @return the requested servicePackage
		 */
		@Nonnull
		CheckedFuture<ServicePackage, ServiceException> get(
				@Nonnull @NotEmpty final String packageId
		);

	}

	/** {@inheritDoc} */
	@Override
	public ServicePackageClientImpl create() {
		// Callers must use newClient, which wraps the delegate in ServicePackageClient.
		throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
	}

	/**
	 * Constructs a new instance of this factory against a {@link ServicePackageClient service client}.
	 *
	 * @return a service client
	 */
	@Nonnull
	public ServicePackageClient newClient() {
		// Calls the parent's create directly, because this class's create always throws.
		return new ClientImpl(super.create());
	}

	/** Client delegate. */
	private static final class ClientImpl implements ServicePackageClient {

		/** Client delegate. */
		private final ServicePackageClientImpl delegate;

		/**
		 * Constructs a new instance.
		 *
		 * @param newDelegate the delegate
		 */
		private ClientImpl(@Nonnull final ServicePackageClientImpl newDelegate) {
			// The delegate is fixed for the life of this client.
			delegate = newDelegate;
		}

		/**
		 * Puts all of the valid items in a collection to a multimap.
		 *
		 * @param multimap   the multimap to receive items
		 * @param key        the key with which items will be associated
		 * @param collection the collection
		 */
		private void putAllIfNotNull(
				final Multimap<String, String> multimap, final String key,
				final Collection<String> collection
		) {
			// A null or empty collection adds no key at all. Null elements are dropped, so a list
			// holding only nulls also adds nothing, while repeated values are kept.
			if ((collection != null) && !collection.isEmpty()) {
				multimap.putAll(key, Iterables.filter(collection, Predicates.notNull()));
			}
		}

		/**
		 * Constructs a new <code>SortCriteria</code> object from an array of ServicePackageClient.Sort enums.
		 *
		 * @param sortOrder the sort order
		 *
		 * @return the <code>SortCriteria</code> object
		 */
		private SortCriteria buildSortCriteria(ServicePackageClient.Sort... sortOrder) {
			// With no usable items the builder is built empty, so no sort is requested.
			final SortCriteria.Builder sortBuilder = SortCriteria.builder();

			// A null array or null entries are skipped. The remaining entries are applied in the
			// order given, so the first is the primary sort.
			if (sortOrder != null) {
				for (final ServicePackageClient.Sort item : sortOrder) {
					if (item != null) {
						sortBuilder.parseSortField(item.toString());
					}
				}
			}

			return sortBuilder.build();
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<List<ServicePackage>, ServiceException> search(
				final ServicePackageClient.FilterSpec filter,
				@Nonnull final Page page, ServicePackageClient.Sort... sortOrder) {

			// Multiple values under one key, such as several "id" entries, are all sent.
			final Multimap<String, String> searchCriteria = ArrayListMultimap.create();

			// A null filter sends no criteria, which matches every package.
			if (filter != null) {
				putAllIfNotNull(searchCriteria, "id", filter.ids);
				putAllIfNotNull(searchCriteria, "name", filter.names);
				putAllIfNotNull(searchCriteria, "description", filter.descriptions);
				putAllIfNotNull(searchCriteria, "category", filter.categories);

				// Whitespace-only ids are skipped, and a kept id is sent untrimmed.
				if (StringSupport.trimOrNull(filter.owningOrganizationId) != null) {
					searchCriteria.put("owningOrganization.id", filter.owningOrganizationId);
				}

				// Follows the same rule as owningOrganization.id: whitespace-only values are
				// skipped and kept values go out untrimmed.
				if (StringSupport.trimOrNull(filter.parentPackageId) != null) {
					searchCriteria.put("parentPackage.id", filter.parentPackageId);
				}

				// Boolean.toString gives "true" or "false".
				if (filter.requestablePackages != null) {
					searchCriteria.put("requestable", filter.requestablePackages.toString());
				}

				if (filter.grantablePackages != null) {
					searchCriteria.put("grantable", filter.grantablePackages.toString());
				}
			}

			// The sort order comes from buildSortCriteria, and a fresh HTTP context is used per
			// call.
			return delegate.search(searchCriteria,buildSortCriteria(sortOrder), page,new BasicHttpContext());
		}

		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<ServicePackage, ServiceException> add(
				@Nonnull final ServicePackage servicePackage
		) {
			// The package is forwarded as given, and the future carries the stored version.
			return delegate.add(servicePackage,new BasicHttpContext());
		}


		/** {@inheritDoc} */
		@Nonnull
		@Override
		public CheckedFuture<ServicePackage, ServiceException> get(
				@Nonnull @NotEmpty final String packageId
		) {
			// Each call gets a fresh HTTP context, so no state is shared between requests.
			return delegate.get(packageId,new BasicHttpContext());
		}


	};
}
