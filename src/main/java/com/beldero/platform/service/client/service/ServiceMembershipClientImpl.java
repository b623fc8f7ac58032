package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.CachingFutureCallback;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.Resource;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.service.core.service.Service;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.collect.Multimap;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.Futures;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default {@link ServiceMembershipClient} implementation.
 */
public class ServiceMembershipClientImpl extends BaseResourceClient<Resource> implements
    ServiceMembershipClient {
  /**
   * Reads and writes of the shared template fields are not synchronized;
   * each call expands its own copy of retrieveMemberServicesUriTemplate.
   */
  private final Logger log = LoggerFactory.getLogger(ServiceMembershipClientImpl.class);

  private UriTemplate retrieveMemberServicesUriTemplate;
  private UriTemplate assignServiceMembershipUriTemplate;
  private UriTemplate removeServiceMembershipUriTemplate;

  /**
   * Appends the query parameter expression for the package and service identifiers.
   * 
   * @param endpointWithQueryParams endpoint to append the query parameter expression to.
   */
  private void buildEndpointWithQueryParams(@Nonnull StringBuilder endpointWithQueryParams) {
    // Builds a query expression with exploded variables, so a list turns into repeated parameters,
    // e.g. ?packageId=p1&serviceId=s1&serviceId=s2.
    endpointWithQueryParams.append("{?");
    endpointWithQueryParams.append("packageId*,");
    endpointWithQueryParams.append("serviceId*,");
    endpointWithQueryParams.append("}");
  }

  /**
   * Initializes the variables (query parameters) of the URI template.
   * 
   * @param packageId Package Id to associate the member to.
   * @param serviceIds List of Service Ids.
   * @param endpointTemplate end point URI template to populate.
   */
  private void populateQueryParamValues(@Nonnull String packageId, @Nonnull List<String> serviceIds,
      UriTemplate endpointTemplate) {
    endpointTemplate.set("packageId", packageId);
    endpointTemplate.set("serviceId", serviceIds);
  }

  /**
   * Set {@link UriTemplate} used to retrieve member services of a package.
   * 
   * @param template a URI template.
   */
  void setRetrieveMemberServicesUriTemplate(@Nonnull UriTemplate template) {
    this.retrieveMemberServicesUriTemplate = template;
  }

  /**
   * Set {@link UriTemplate} used to assign member services of a package.
   * 
   * @param template a URI template.
   */
  void setAssignServiceMembershipUriTemplate(@Nonnull UriTemplate template) {
    this.assignServiceMembershipUriTemplate = template;
  }

  /**
   * Set {@link UriTemplate} used to remove member services of a package.
   * 
   * @param template a URI template.
   */
  void setRemoveServiceMembershipUriTemplate(@Nonnull UriTemplate template) {
    this.removeServiceMembershipUriTemplate = template;
  }

  /**
   * Construct service endpoint uri with query parameters.
   * 
   * @param packageId Id of the Package.
   * @param serviceIds IDs of the Services associated with the package.
   * @param template Default end point template without query parameter.
   * @return endpoint with query parameters.
   * @throws VariableExpansionException if a template cannot be expanded
   * @throws MalformedUriTemplateException if the endpoint template is malformed
   */
  protected String getEndpointWithQueryParams(@Nonnull String packageId, @Nonnull List<String> serviceIds,
      @Nonnull UriTemplate template) throws MalformedUriTemplateException, VariableExpansionException {
    // The base template is expanded first, so that only the query expression stays to be filled in
    // for the new template.
    StringBuilder endpointWithQueryParams = new StringBuilder(template.expand());
    this.buildEndpointWithQueryParams(endpointWithQueryParams);
    UriTemplate endpointTemplate = UriTemplate.fromTemplate(endpointWithQueryParams.toString());
    this.populateQueryParamValues(packageId, serviceIds, endpointTemplate);
    return endpointTemplate.expand();
  }

  @Override
  @Nonnull
  public CheckedFuture<Iterable<Service>, ServiceException> getMemberServices(
      @Nonnull @NotEmpty String packageId, @Nonnull HttpContext httpContext) {
    MediaType resourceMediaType = MediaType.parse(SupportedMediaType.SERVICE_MT.value());

    // The key depends only on packageId, so all contexts share one cached member list for each
    // package.
    String cacheKey = String.format("get-by-id-%s", packageId);
    Iterable<Service> cachedResult = getLocalCache().getIfPresent(cacheKey);
    // A cache hit skips HTTP entirely and returns an already-completed future.
    if (cachedResult != null) {
      log.debug("Found active cache for key {}; using it.", cacheKey);
      return Futures.immediateCheckedFuture(cachedResult);
    }

    try {
      CheckedFuture<Iterable<Service>, ServiceException> futureResult =
          this.execute(
              new HttpGet(UriTemplate.fromTemplate(retrieveMemberServicesUriTemplate.getTemplate())
                  .set("packageId", packageId).expand()),
              resourceMediaType, httpContext);

      // Cache the ultimate result temporarily
      Futures.addCallback(futureResult, new CachingFutureCallback(this.getLocalCache(), cacheKey));
      return futureResult;
    } catch (VariableExpansionException | MalformedUriTemplateException ex) {
      this.log.error("Error occurred while expanding URL template.", ex);
      // The original exception is only logged; the ClientException thrown here carries the message
      // but not the cause.
      throw new ClientException("Error occurred while expanding URL template.");
    }
  }

  @Override
  @Nonnull
  public CheckedFuture<Void, ServiceException> assignServiceMemberships(
      @Nonnull String packageId, @Nonnull @NonnullElements List<String> serviceIds,
      @Nonnull HttpContext httpContext) {
    // SERVICE_MT is passed as the expected response type, even though the result type is Void.
    MediaType resourceMediaType = MediaType.parse(SupportedMediaType.SERVICE_MT.value());

    try {
      return this.execute(
          new HttpPost(getEndpointWithQueryParams(packageId, serviceIds, assignServiceMembershipUriTemplate)),
          resourceMediaType, httpContext);
    } catch (VariableExpansionException | MalformedUriTemplateException ex) {
      this.log.error("Error occurred while expanding URL template.", ex);
      throw new ClientException("Error occurred while expanding URL template.");
    }

  }

  @Override
  @Nonnull
  public CheckedFuture<Void, ServiceException> removeServiceMemberships(
      @Nonnull String packageId, @Nonnull @NonnullElements List<String> serviceIds,
      @Nonnull HttpContext httpContext) {
    MediaType resourceMediaType = MediaType.parse(SupportedMediaType.SERVICE_MT.value());

    try {
      return this.execute(
          new HttpPost(getEndpointWithQueryParams(packageId, serviceIds, removeServiceMembershipUriTemplate)),
          resourceMediaType, httpContext);
    } catch (VariableExpansionException | MalformedUriTemplateException ex) {
      this.log.error("Error occurred while expanding URL template.", ex);
      throw new ClientException("Error occurred while expanding URL template.");
    }

  }

  /**
   * {@inheritDoc}
   * 
   * @throws UnsupportedOperationException always
   */
  @Override
  public CheckedFuture<Resource, ServiceException> add(Resource resource, HttpContext httpContext) {
    // This client supports only the three membership operations; the generic resource operations
    // below always throw.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   * 
   * @throws UnsupportedOperationException always
   */
  @Override
  public CheckedFuture<Resource, ServiceException> delete(String id, HttpContext httpContext) {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   * 
   * @throws UnsupportedOperationException always
   */
  public CheckedFuture<Resource, ServiceException> get(Resource resource, HttpContext httpContext) {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   * 
   * @throws UnsupportedOperationException always
   */
  @Override
  public CheckedFuture<Resource, ServiceException> get(String id, HttpContext httpContext) {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   * 
   * @throws UnsupportedOperationException always
   */
  public CheckedFuture<Resource, ServiceException> persist(Resource resource,
      HttpContext httpContext) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * {@inheritDoc}
   * 
   * @throws UnsupportedOperationException always
   */
  @Override
  public CheckedFuture<List<Resource>, ServiceException> search(Multimap<String, String> searchCriteria,
      SortCriteria sortCriteria, Page page, HttpContext httpContext) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * {@inheritDoc}
   * 
   * @throws UnsupportedOperationException always
   */
  @Override
  public CheckedFuture<List<Resource>, ServiceException> search(Multimap<String, String> searchCriteria,
      SortCriteria sortCriteria,
      Page page, HttpContext httpContext, MediaType mediaType, String searchResourcesEndPoint) {
    throw new UnsupportedOperationException();
  }
}
