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
import com.beldero.platform.service.client.service.ServiceClientFactory;
import com.beldero.platform.service.client.service.ServiceClientImpl;
import com.beldero.platform.service.core.service.Service;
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
 * Java SDK for the Service Service.
 */
public class ServiceSDK extends ServiceClientFactory {
  /**
   * Stays null until first read through getAuthConfigProvider(), which then creates a default
   * provider and keeps it for later calls.
   */
  private AuthConfigurationProvider authConfigProvider;

  /**
   * Constructs an instance of {@link ServiceSDK} for a given service host.
   * 
   * @param serviceUrl
   *          A URL pointing to a service host
   */
  public ServiceSDK(@Nonnull @NotEmpty String serviceUrl) {
    super(serviceUrl);
  }

  /**
   * Retrieves an authentication configuration provider. The returned provider is used to acquire client credentials.
   * 
   * <p>
   * Unless this instance's authConfigProvider property is initialized, a {@link DefaultAuthConfigurationProvider} will
   * be used by default.
   * 
   * @return an authentication configuration provider (Never null)
   */
  @Nonnull
  protected AuthConfigurationProvider getAuthConfigProvider() {
    // This lazy creation is not synchronized, so two threads calling it at once on a fresh
    // instance may each build a default provider, and only one is kept.
    if (authConfigProvider == null) {
      this.authConfigProvider = new DefaultAuthConfigurationProvider();
    }
    return authConfigProvider;
  }

  /**
   * Automatically sets a token supplier in the HTTP client builder, using the default auth configuration provider or one
   * that was prepared using {@link #setAuthConfigProvider(AuthConfigurationProvider)}.
   */
  protected HttpClientBuilder populateHttpClientBuilder(@Nonnull HttpClientBuilder builder) {
    // The supplier is bound to the provider current at this call, so a provider set afterwards
    // does not reach clients built from this builder.
    Supplier<String> tokenSupplier = new TokenSupplier(this.getAuthConfigProvider());
    builder.addAuthorizationTokenInterceptor(tokenSupplier);

    return builder;
  }

  /**
   * Sets the authentication configuration provider, from which configuration properties (such as client credentials)
   * are acquired.
   * 
   * @param provider a configuration provider
   *
   * @return this object
   */
  public ServiceSDK setAuthConfigProvider(@Nonnull AuthConfigurationProvider provider) {
    // No null check happens here; passing null makes the next getAuthConfigProvider() call create
    // a default provider again.
    this.authConfigProvider = provider;
    return this;
  }

  /**
   * This method is not supported. Use {@link #newClient()} to create new client instances.
   */
  @Override
  public ServiceClientImpl create() {
    // Blocked so that callers cannot obtain the raw client; newClient() reaches the parent
    // implementation through super.create().
    throw new UnsupportedOperationException("Please use #newClient to create new client instances.");
  }

  /**
   * Creates a new client for the Service Service.
   * 
   * @return A new Service Service client.
   */
  @Nonnull
  public ServiceClient newClient() {
    /*
     * The internal client is wrapped in the user-facing client interface.
     */
    return new ClientImpl(super.create());
  }

  /**
   * A user-facing view of a Service client. It serves as a bridge between the user-friendly Java methods and the
   * underlying service client objects.
   */
  public interface ServiceClient {
    /**
     * Retrieves a list of Services that match a set of given search criteria.
     * 
     * @param filter The filter criteria.
     * @param page Paging support.
     * @param sortOrder Sorting support.
     * @return The Services that match the specified criteria. Note: The list may be empty.
     */
    @Nonnull
    CheckedFuture<List<Service>, ServiceException> search(FilterSpec filter, @Nonnull Page page, Sort... sortOrder);

    /**
     * Adds a service object.
     * 
     * @param service The Service domain object to persist.
     * @return A future capable of providing the persisted Service domain object.
     */
    @Nonnull
    CheckedFuture<com.beldero.platform.service.core.service.Service, ServiceException> add(@Nonnull Service service);

    /**
     * Retrieves a service instance.
     * 
     * @param serviceId the identifier of the service.
     * @return A future capable of providing the retrieved service.
     */
    @Nonnull
    CheckedFuture<com.beldero.platform.service.core.service.Service, ServiceException> get(
        @Nonnull @NotEmpty String serviceId);

    /**
     * Defines sorting support for the Service Service.
     */
    public enum Sort {
      /**
       * Each constant holds the sort field token given to SortCriteria.Builder.parseSortField; a
       * leading "+" means ascending and "-" means descending.
       */
      CREATION_ASC("+creation"), CREATION_DESC("-creation");

      private final String id;

      Sort(@Nonnull @NotEmpty String newId) {
        this.id = newId;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public String toString() {
        return this.id;
      }
    }

    /**
     * A service filter object.
     */
    public final class FilterSpec {
      /**
       * A collection left null is skipped by search(). A collection set with no values, e.g.
       * setIds(), is skipped as well.
       */
      private Collection<String> ids;
      private Collection<String> names;
      private Collection<String> descriptions;
      private Collection<String> categories;
      private String owningOrganizationId;
      private String parentServiceId;
      /**
       * Kept in toString, equals and hashCode, and sent by search() as criteria when not blank.
       */
      private String mobileServiceId;
      private String remoteApplicationId;

      public FilterSpec setIds(String... newIds) {
        // Arrays.asList gives a fixed-size view over the caller's array, so later writes to that
        // array show up in this filter.
        ids = Arrays.asList(newIds);
        return this;
      }

      public FilterSpec setNames(String... newNames) {
        names = Arrays.asList(newNames);
        return this;
      }

      public FilterSpec setDescriptions(String... newDescriptions) {
        descriptions = Arrays.asList(newDescriptions);
        return this;
      }

      public FilterSpec setCategories(String... newCategories) {
        categories = Arrays.asList(newCategories);
        return this;
      }

      public FilterSpec setOwningOrganizationId(String id) {
        owningOrganizationId = id;
        return this;
      }

      public FilterSpec setParentServiceId(String id) {
        parentServiceId = id;
        return this;
      }

      public FilterSpec setMobileServiceId(String id) {
        mobileServiceId = id;
        return this;
      }

      public FilterSpec setRemoteApplicationId(String id) {
        remoteApplicationId = id;
        return this;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public String toString() {
        return Objects.toStringHelper(this)
            .add("ids", ids)
            .add("names", names)
            .add("descriptions", descriptions)
            .add("categories", categories)
            .add("owningOrganizationId", owningOrganizationId)
            .add("parentServiceId", parentServiceId)
            .add("mobileServiceId", mobileServiceId)
            .add("remoteApplicationId", remoteApplicationId)
            .toString();
      }

      @Override
      public int hashCode() {
        // Uses the same eight fields as equals, but in a different order; that keeps the
        // equals/hashCode contract, since order only changes the hash value.
        return Objects.hashCode(
            ids, names, descriptions, categories, parentServiceId,
            owningOrganizationId, mobileServiceId, remoteApplicationId);
      }

      @Override
      public boolean equals(Object obj) {
        if (obj == this) {
          return true;
        } else if (!(obj instanceof FilterSpec)) {
          return false;
        } else {
          FilterSpec other = (FilterSpec) obj;
          return Objects.equal(this.ids, other.ids)
              && Objects.equal(this.names, other.names)
              && Objects.equal(this.descriptions, other.descriptions)
              && Objects.equal(this.categories, other.categories)
              && Objects.equal(this.owningOrganizationId, other.owningOrganizationId)
              && Objects.equal(this.parentServiceId, other.parentServiceId)
              && Objects.equal(this.mobileServiceId, other.mobileServiceId)
              && Objects.equal(this.remoteApplicationId, other.remoteApplicationId);
        }
      }
    }

  }

  /**
   * Wraps the internal client, turning the typed filter and sort values into the multimap and
   * SortCriteria it expects, and giving each call a fresh HTTP context.
   */
  private static final class ClientImpl implements ServiceClient {
    private final ServiceClientImpl delegate;

    private ClientImpl(@Nonnull ServiceClientImpl newDelegate) {
      this.delegate = newDelegate;
    }

    private void putAllIfNotNull(Multimap<String, String> multimap, String key, Collection<String> collection) {
      // Null or empty collections add no key at all. Null entries are dropped, so ["a", null] puts
      // only "id"="a".
      if (collection != null && !collection.isEmpty()) {
        multimap.putAll(key, Iterables.filter(collection, Predicates.notNull()));
      }
    }

    private SortCriteria buildSortCriteria(ServiceClient.Sort... sortOrder) {
      SortCriteria.Builder sortBuilder = SortCriteria.builder();
      // A null varargs array or null items leave the builder empty, which gives criteria with no
      // sort fields.
      if (sortOrder != null) {
        for (ServiceClient.Sort item : sortOrder) {
          if (item != null) {
            // Items are parsed in argument order, so the first Sort given is the main sort key.
            sortBuilder.parseSortField(item.toString());
          }
        }
      }
      return sortBuilder.build();
    }

    @Override
    @Nonnull
    public CheckedFuture<List<Service>, ServiceException> search(
        ServiceClient.FilterSpec filter, @Nonnull Page page, ServiceClient.Sort... sortOrder) {
      // A multimap lets one key carry several values, e.g. two ids become "id"="a" and "id"="b".
      Multimap<String, String> searchCriteria = ArrayListMultimap.create();

      if (filter != null) {
        this.putAllIfNotNull(searchCriteria, "id", filter.ids);
        this.putAllIfNotNull(searchCriteria, "name", filter.names);
        this.putAllIfNotNull(searchCriteria, "description", filter.descriptions);
        this.putAllIfNotNull(searchCriteria, "category", filter.categories);
        // A blank or whitespace-only id is skipped, but when the id is sent, it goes untrimmed.
        if (StringSupport.trimOrNull(filter.owningOrganizationId) != null) {
          searchCriteria.put("owningOrganization.id", filter.owningOrganizationId);
        }
        if (StringSupport.trimOrNull(filter.parentServiceId) != null) {
          searchCriteria.put("parentService.id", filter.parentServiceId);
        }
        if (StringSupport.trimOrNull(filter.mobileServiceId) != null) {
          searchCriteria.put("mobileServiceId", filter.mobileServiceId);
        }
        if (StringSupport.trimOrNull(filter.remoteApplicationId) != null) {
          searchCriteria.put("remoteAppId", filter.remoteApplicationId);
        }
      }

      // A null filter gives an empty criteria map, which means a search with no filters.
      return this.delegate.search(searchCriteria, this.buildSortCriteria(sortOrder), page, new BasicHttpContext());
    }

    @Override
    @Nonnull
    public CheckedFuture<com.beldero.platform.service.core.service.Service, ServiceException> add(
        @Nonnull Service service) {
      return this.delegate.add(service, new BasicHttpContext());
    }

    @Override
    @Nonnull
    public CheckedFuture<com.beldero.platform.service.core.service.Service, ServiceException> get(
        @Nonnull @NotEmpty String serviceId) {
      return this.delegate.get(serviceId, new BasicHttpContext());
    }
  }

}
