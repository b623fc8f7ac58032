package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.google.common.net.MediaType;

/**
 * Builder for creating a {@link ServiceMembershipClientImpl} for processing {@link ServicePackage}s. This client
 * implementation uses {@link SupportedMediaType#SERVICE_PACKAGE_MT} as the request/response representation
 * format, and in turn can make use of any registered
 * {@link EntityReader}/{@link EntityWriter entity writer}.
 */
public class ServiceMembershipClientBuilder
    extends BaseResourceClientBuilder<ServiceMembershipClientBuilder, ServiceMembershipClientImpl> {

  /**
   * {@inheritDoc}
   */
  protected final String getResourceCollectionPath() {
    // Every membership endpoint below begins with this path after the service base URL.
    return "/packages";
  }

  /**
   * Retrieves the endpoint {@link UriTemplate} for retrieving member services.
   * 
   * @return an endpoint URI template.
   * @throws IllegalStateException if a malformed URI template exception is caught upon constructing an object
   *                               representation.
   */
  protected final UriTemplate getMemberServicesRetrievalEndpoint() {
    try {
      // Expands to {base}/packages/{packageId}/services; packageId is filled in per request by
      // getMemberServices.
      return UriTemplate.buildFromTemplate(this.getServiceBaseUrl())
          .literal(this.getResourceCollectionPath())
          .path(UriTemplateBuilder.var("packageId"))
          .literal("/services")
          .build();
    } catch (MalformedUriTemplateException ex) {
      // A malformed template is a configuration error, so it is rethrown unchecked and stops
      // build().
      throw new IllegalStateException("Error creating endpoint template", ex);
    }
  }

  /**
   * Retrieves the endpoint {@link UriTemplate} for assigning member services.
   * 
   * @return an endpoint URI template.
   * @throws IllegalStateException if a malformed URI template exception is caught upon constructing an object
   *                               representation.
   */
  protected final UriTemplate getServiceMembershipAssignmentEndpoint() {
    try {
      // A fixed task endpoint; the package and service ids are added later as query parameters.
      return UriTemplate.buildFromTemplate(this.getServiceBaseUrl())
          .literal(this.getResourceCollectionPath())
          .literal("/tasks/assignServiceMembership")
          .build();
    } catch (MalformedUriTemplateException ex) {
      throw new IllegalStateException("Error creating endpoint template", ex);
    }
  }

  /**
   * Retrieves the endpoint {@link UriTemplate} for removing member services.
   * 
   * @return an endpoint URI template.
   * @throws IllegalStateException if a malformed URI template exception is caught upon constructing an object
   *                               representation.
   */
  protected final UriTemplate getServiceMembershipRemovalEndpoint() {
    try {
      // Like the assignment endpoint, but pointing at the removal task.
      return UriTemplate.buildFromTemplate(this.getServiceBaseUrl())
          .literal(this.getResourceCollectionPath())
          .literal("/tasks/removeServiceMembership")
          .build();
    } catch (MalformedUriTemplateException ex) {
      throw new IllegalStateException("Error creating endpoint template", ex);
    }
  }

  /**
   * {@inheritDoc}
   */
  protected final MediaType getResourceRepresentation() {
    return MediaType.parse(SupportedMediaType.SERVICE_PACKAGE_MT.value());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final ServiceMembershipClientImpl build() {
    // The base settings must be filled in first, because the endpoint getters read
    // getServiceBaseUrl().
    ServiceMembershipClientImpl impl = this.populateBaseBuilder(new ServiceMembershipClientImpl());
    
    impl.setRetrieveMemberServicesUriTemplate(this.getMemberServicesRetrievalEndpoint());
    impl.setAssignServiceMembershipUriTemplate(this.getServiceMembershipAssignmentEndpoint());
    impl.setRemoveServiceMembershipUriTemplate(this.getServiceMembershipRemovalEndpoint());
    
    return impl;
  }
}
