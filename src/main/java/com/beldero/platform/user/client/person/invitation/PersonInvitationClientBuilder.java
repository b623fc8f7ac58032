/*
 * Configures and builds person invitation clients for the /personInvitations collection, using the
 * person-invitation media type. build() creates the client through populateBaseBuilder, then
 * derives the accept endpoint template and hands it to the client's setter, which accept() needs
 * before it can run.
 */
package com.beldero.platform.user.client.person.invitation;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.net.MediaType;

public class PersonInvitationClientBuilder
    extends BaseResourceClientBuilder<PersonInvitationClientBuilder, PersonInvitationClientImpl> {
  private static final String RESOURCE_COLLECTION_PATH = "/personInvitations";

  /** {@inheritDoc} */
  @Override
  @Nonnull
  @NotEmpty
  protected final String getResourceCollectionPath() {
    return RESOURCE_COLLECTION_PATH;
  }

  /** {@inheritDoc} */
  @Override
  @Nonnull
  protected final MediaType getResourceRepresentation() {
    return MediaType.parse(SupportedMediaType.PERSON_INVITATION_MT.value());
  }

  @Nonnull
  @Override
  public final PersonInvitationClientImpl build() {
    final PersonInvitationClientImpl client = populateBaseBuilder(new PersonInvitationClientImpl());

    final UriTemplate endpointTemplate;
    try {
      final UriTemplate acceptEndpointTemplate =
          UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal(getResourceCollectionPath())
              .literal("/tasks/accept").build();

      // With no variables set, a base URL B expands to the plain string
      // B/personInvitations/tasks/accept; the query expression is then appended as text and the
      // whole string is parsed again as a template.
      final StringBuilder endpoint = new StringBuilder(acceptEndpointTemplate.expand());
      // With inviteId i1 and createdPersonId p2 this later expands to
      // ?inviteId=i1&createdPersonId=p2.
      endpoint.append("{?inviteId,createdPersonId}");
      endpointTemplate = UriTemplate.fromTemplate(endpoint.toString());
    } catch (final MalformedUriTemplateException mte) {
      throw new ClientException(mte.getMessage());
    } catch (final VariableExpansionException exp) {
      // No variables are set yet, so an expansion failure here means the fixed endpoint itself
      // cannot be rendered.
      throw new IllegalStateException("Error rendering static service endpoints", exp);
    }

    client.setAcceptEndpointTemplate(endpointTemplate);
    return client;
  }
}
