/*
 * Implements the accept call for person invitations as an HTTP POST to a URL expanded from a
 * template that the builder installs through setAcceptEndpointTemplate, so the setter must run
 * before accept. Expansion errors are logged and rethrown as ClientException, and persist is not
 * supported.
 */
package com.beldero.platform.user.client.person.invitation;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.invitation.PersonInvitation;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonInvitationClientImpl extends BaseResourceClient<PersonInvitation>
    implements PersonInvitationClient {
  private final Logger log = LoggerFactory.getLogger(PersonInvitationClientImpl.class);

  /**
   * Set by the builder and then only read; accept parses a new template from its text instead of
   * changing it, so concurrent accept calls need no lock.
   */
  private UriTemplate acceptEndpointTemplate;

  public final void setAcceptEndpointTemplate(@Nonnull final UriTemplate acceptEndpointTemplate) {
    this.acceptEndpointTemplate = acceptEndpointTemplate;
  }

  /** {@inheritDoc} */
  @Override
  public final CheckedFuture<PersonInvitation, ServiceException> persist(
      final PersonInvitation resource, final HttpContext clientContext) {
    // persist always throws, so this client cannot create invitations through the generic resource
    // call.
    throw new UnsupportedOperationException();
  }

  @Override
  public final CheckedFuture<Void, ServiceException> accept(@Nonnull @NotEmpty
  final String inviteId, @Nonnull @NotEmpty
  final String createdPersonId, @Nonnull
  final HttpContext clientContext) {
    try {

      // Keys must match the template variables inviteId and createdPersonId; a misspelled key
      // leaves that variable undefined, and RFC 6570 expansion omits undefined variables from the
      // query.
      final Map<String, Object> queryParams = new HashMap<String, Object>();
      queryParams.put("inviteId", inviteId);
      queryParams.put("createdPersonId", createdPersonId);

      // The template instance is shared, so the values are set on a fresh copy for this call only.
      final String url = UriTemplate.fromTemplate(this.acceptEndpointTemplate.getTemplate())
          .set(queryParams).expand();
      // The POST carries no entity; both ids travel only in the query string.
      return this.execute(new HttpPost(url), MediaType.ANY_APPLICATION_TYPE, clientContext);
    } catch (final VariableExpansionException e) {
      final String errorMessage = "Error occurred while expanding URL template.";
      // The log keeps the cause, while the thrown ClientException carries only the fixed message.
      log.error(errorMessage, e);
      throw new ClientException(errorMessage);
    }
  }
}
