/*
 * Turns a service URL into ready person request clients. The constructor passes the URL to the
 * base factory, newBuilder supplies a fresh PersonRequestClientBuilder, and buildResourceClient
 * registers JSON readers and writers on that builder and then builds the client.
 */
package com.beldero.platform.user.client.person.request;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.request.io.json.PersonRequestReader;
import com.beldero.platform.user.core.person.request.io.json.PersonRequestWriter;

/**
 * The Class PersonRequestClientFactory.
 */
public class PersonRequestClientFactory extends
    BaseResourceClientFactory<PersonRequestClientBuilder, PersonRequestClientImpl> {

  /**
   * Constructor for the PersonRequestClientFactory.
   * 
   * @param serviceUrl
   *          the URL of the service to use.
   */
  public PersonRequestClientFactory(@Nonnull @NotEmpty final String serviceUrl) {
    super(serviceUrl);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.beldero.core.http.service.client.BaseResourceClientFactory#newBuilder()
   */
  /** {@inheritDoc} */
  @Override
  @Nonnull
  protected final PersonRequestClientBuilder newBuilder() {
    // A new builder on each call keeps its reader and writer lists apart from those of any other
    // builder.
    return new PersonRequestClientBuilder();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.beldero.core.http.service.client.BaseResourceClientFactory#buildResourceClient(com.beldero
   * .core.http.service.client.BaseResourceClientBuilder)
   */
  /** {@inheritDoc} */
  @Override
  @Nonnull
  protected final PersonRequestClientImpl buildResourceClient(
      @Nonnull final PersonRequestClientBuilder builder) {
    // The error reader and writer are registered alongside the PersonRequest ones, and all four
    // are added before builder.build(), which creates the client from this builder's state.
    builder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(
        new PersonRequestReader());
    builder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(
        new PersonRequestWriter());

    // build() throws ClientException when the base URL and path form a malformed template.
    return builder.build();
  }
}
