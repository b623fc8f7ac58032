package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.service.core.service.io.jsonp.ServiceReader;
import com.beldero.platform.service.core.service.io.jsonp.ServiceWriter;

/**
 * A factory implementation for generating typed {@link ServiceClient} objects used for processing {@link Service}s.
 */
public class ServiceClientFactory
    extends BaseResourceClientFactory<ServiceClientBuilder, ServiceClientImpl> {

  /**
   * Constructs an instance of {@link ServiceClientFactory} for the given service URL
   * 
   * @param serviceUrl
   *          A URL pointing to a service host
   */
  public ServiceClientFactory(
      @Nonnull @NotEmpty String serviceUrl) {
    super(serviceUrl);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Nonnull
  protected final ServiceClientBuilder newBuilder() {
    return new ServiceClientBuilder();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Nonnull
  protected final ServiceClientImpl buildResourceClient(
      @Nonnull final ServiceClientBuilder builder) {
    // The error reader is registered together with the Service reader, so error bodies from the
    // server can be parsed as well as Service bodies.
    builder
        .addEntityReader(new HttpServiceErrorReader())
        .addEntityReader(new ServiceReader());
    builder
        .addEntityWriter(new HttpServiceErrorWriter())
        .addEntityWriter(new ServiceWriter());

    // Readers and writers must be added before build(), because build() copies the builder state
    // into the client.
    return builder.build();
  }
}
