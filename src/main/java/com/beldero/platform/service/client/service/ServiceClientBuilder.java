package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.google.common.net.MediaType;

/**
 * Builder for creating a {@link ServiceClientImpl} for processing {@link Service}s. This client
 * implementation uses {@link SupportedMediaType#SERVICE_MT} as the request/response representation
 * format, and in turn can make use of any registered {@link EntityReader}/
 * {@link EntityWriter entity writer}.
 */
public class ServiceClientBuilder
    extends BaseResourceClientBuilder<ServiceClientBuilder, ServiceClientImpl> {

  /**
   * {@inheritDoc}
   */
  protected final String getResourceCollectionPath() {
    // Appended to the service base URL to form the collection endpoint for Service resources.
    return "/services";
  }

  /**
   * {@inheritDoc}
   */
  protected final MediaType getResourceRepresentation() {
    // The media type is parsed on each call, so the SERVICE_MT value must be a valid media type
    // string or MediaType.parse throws.
    return MediaType.parse(SupportedMediaType.SERVICE_MT.value());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final ServiceClientImpl build() {
    // populateBaseBuilder fills in the shared settings, such as base URL and readers/writers, on
    // the new instance.
    return this.populateBaseBuilder(new ServiceClientImpl());
  }
}
