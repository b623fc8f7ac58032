/*
 * Implements approve for person requests as an HTTP POST to a URL expanded from one template. The
 * builder installs the template through the package-private setter, which must run before approve.
 * That single template instance is changed on each call and guarded by its own monitor. Expansion
 * errors are logged and rethrown as ClientException, and persist is unsupported.
 */
package com.beldero.platform.user.client.person.request;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.request.PersonRequest;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for Person Requests.
 */
public class PersonRequestClientImpl extends BaseResourceClient<PersonRequest> implements
    PersonRequestClient {
  private final Logger log = LoggerFactory.getLogger(PersonRequestClientImpl.class);

  /**
   * Also serves as approve's lock object, so a template that was never set makes approve fail with
   * NullPointerException before any expansion.
   */
  private UriTemplate personRequestApproveUriTemplate;

  final void setPersonRequestApproveUriTemplate(@Nonnull final UriTemplate requestApproveUriTemplate) {
    personRequestApproveUriTemplate = requestApproveUriTemplate;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.beldero.platform.user.client.person.request.PersonRequestClient#approve(java.lang.String,
   * org.apache.http.protocol.HttpContext)
   */
  /** {@inheritDoc} */
  @Override
  public final CheckedFuture<Void, ServiceException> approve(@Nonnull @NotEmpty
  final String requestId, @Nonnull
  final HttpContext clientContext) {
    try {
      // set stores requestId on the shared template instance, so set and expand run while holding
      // the template's lock.
      final String url;
      synchronized (personRequestApproveUriTemplate) {
        // Each call overwrites the single requestId value, so after it returns the template still
        // holds the last id; with r9 the URL ends in ?requestId=r9.
        url = personRequestApproveUriTemplate.set("requestId", requestId).expand();
      }
      // The request is sent outside the lock, so only URL rendering is serialized, not the network
      // call.
      return execute(new HttpPost(url), MediaType.ANY_APPLICATION_TYPE, clientContext);
    } catch (final VariableExpansionException e) {
      final String errorMessage = "Error occurred while expanding URL template.";
      // The log keeps the cause, while the thrown ClientException carries only the fixed message.
      log.error(errorMessage, e);
      throw new ClientException(errorMessage);
    }
  }

  /** {@inheritDoc} */
  @Override
  public final CheckedFuture<PersonRequest, ServiceException> persist(
      final PersonRequest request, final HttpContext clientContext) {
    // persist always throws, so person requests cannot be created through this client.
    throw new UnsupportedOperationException();
  }
}
