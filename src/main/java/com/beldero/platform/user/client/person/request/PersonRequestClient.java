package com.beldero.platform.user.client.person.request;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.request.PersonRequest;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

/**
 * Interface for interacting with Person Requests.
 */
public interface PersonRequestClient extends ResourceClient<PersonRequest> {
  /**
   * Sends a request to approve a person request through the service API.
   * 
   * @param requestId
   *          the person request id to approve.
   * @param clientContext
   *          the context for the client.
   * 
   * @return the CheckedFuture.
   */
  @Nonnull
  CheckedFuture<Void, ServiceException> approve(@Nonnull @NotEmpty String requestId,
      @Nonnull HttpContext clientContext);
}
