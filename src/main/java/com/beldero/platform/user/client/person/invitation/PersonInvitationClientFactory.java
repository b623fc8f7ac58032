/*
 * Turns a service URL into ready person invitation clients. The constructor passes the URL to the
 * base factory, newBuilder supplies a fresh PersonInvitationClientBuilder, and buildResourceClient
 * registers JSON readers and writers on that builder and then builds the client.
 */
package com.beldero.platform.user.client.person.invitation;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.invitation.io.json.PersonInvitationReader;
import com.beldero.platform.user.core.person.invitation.io.json.PersonInvitationWriter;

public class PersonInvitationClientFactory
    extends BaseResourceClientFactory<PersonInvitationClientBuilder, PersonInvitationClientImpl> {
  /**
   * Constructor for the Person Invitation Client Factory.
   *
   * @param serviceUrl
   *          the URL of the service to use.
   */
  public PersonInvitationClientFactory(@Nonnull @NotEmpty final String serviceUrl) {
    super(serviceUrl);
  }

  /** {@inheritDoc} */
  @Nonnull
  @Override
  protected final PersonInvitationClientBuilder newBuilder() {
    // A new builder on each call keeps its reader and writer lists apart from those of any other
    // builder.
    return new PersonInvitationClientBuilder();
  }

  /** {@inheritDoc} */
  @Nonnull
  @Override
  protected final PersonInvitationClientImpl buildResourceClient(
      @Nonnull final PersonInvitationClientBuilder builder) {
    // The error reader and writer are registered alongside the invitation ones, and all four are
    // added before builder.build(), which creates the client from this builder's state.
    builder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(
        new PersonInvitationReader());
    builder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(
        new PersonInvitationWriter());

    return builder.build();
  }
}
