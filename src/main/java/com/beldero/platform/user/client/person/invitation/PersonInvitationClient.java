package com.beldero.platform.user.client.person.invitation;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.invitation.PersonInvitation;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

/**
 * Client for person invitations. Besides the generic resource operations it adds accept, which
 * posts to the invitation collection's accept task with both ids as query parameters and completes
 * with no entity.
 */
public interface PersonInvitationClient extends ResourceClient<PersonInvitation> {
  /**
   * Returns successful future if person invitation was accepted. Otherwise, ServiceException will be
   * thrown.
   *
   * @param inviteId
   *          the person invitation id.
   * @param createdPersonId
   *          the id of the person accepting the invitation.
   * @param clientContext
   *          the context for the client.
   * @return successful future if person invitation was accepted. Otherwise, ServiceException will be
   *         thrown.
   */
  CheckedFuture<Void, ServiceException>
      accept(@Nonnull @NotEmpty String inviteId, @Nonnull @NotEmpty String createdPersonId,
          @Nonnull HttpContext clientContext);
}
