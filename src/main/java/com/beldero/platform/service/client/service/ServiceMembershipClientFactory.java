/*
 * Creates ServiceMembershipClientImpl instances for one service URL. newBuilder supplies a fresh
 * ServiceMembershipClientBuilder, and buildResourceClient registers the entity readers and writers
 * on it before calling build. That build also installs the three package membership endpoint
 * templates.
 */
package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.service.core.service.io.jsonp.ServiceReader;
import com.beldero.platform.service.core.service.io.jsonp.ServiceWriter;

/**
 * A factory implementation for generating {@link ServiceMembershipClient} objects.
 */
public class ServiceMembershipClientFactory extends
    BaseResourceClientFactory<ServiceMembershipClientBuilder, ServiceMembershipClientImpl> {

  /**
   * Constructs an instance of {@link ServiceMembershipClientFactory} for the given service URL
   * 
   * @param serviceUrl
   *          A URL pointing to a service host
   */
  public ServiceMembershipClientFactory(
      @Nonnull @NotEmpty String serviceUrl) {
    // The URL becomes the base for every endpoint template that the builder later derives.
    super(serviceUrl);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Nonnull
  protected final ServiceMembershipClientBuilder newBuilder() {
    // Each call returns a new builder, so registrations made on one builder never reach another.
    return new ServiceMembershipClientBuilder();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Nonnull
  protected final ServiceMembershipClientImpl buildResourceClient(
      @Nonnull final ServiceMembershipClientBuilder builder) {
    // Readers are registered in this order: the error reader first, then the Service reader, which
    // matches the SERVICE_MT media type the client requests.
    builder
        .addEntityReader(new HttpServiceErrorReader())
        .addEntityReader(new ServiceReader());
    builder
        .addEntityWriter(new HttpServiceErrorWriter())
        .addEntityWriter(new ServiceWriter());

    // Registration has to come before build, because build is what creates the client and sets its
    // templates.
    return builder.build();
  }
}
