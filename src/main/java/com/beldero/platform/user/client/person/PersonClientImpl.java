/*
 * Sends the activate, suspend and unsuspend commands for a person. Each public command passes its
 * own template to executePost. executePost expands that template with the personId and issues a
 * body-less POST through the inherited execute, giving a future of Void. The three templates are
 * injected by PersonClientBuilder after construction and are shared by every call on the instance.
 * Deletion is rejected.
 */
package com.beldero.platform.user.client.person;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.Person;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonClientImpl extends BaseResourceClient<Person>  implements PersonClient {

	private final Logger                    log          = LoggerFactory.getLogger(PersonClientImpl.class);
	/**
	 * Must match the query variable PersonClientBuilder puts on each template.
	 */
	private static final String             PERSON_ID   = "personId";

	/**
	 * Set once by PersonClientBuilder.build(); one instance serves all concurrent calls, which is
	 * why executePost locks on it.
	 */
	private UriTemplate      activateEndpointTemplate;
	private UriTemplate      suspendEndpointTemplate;
	private UriTemplate      unsuspendEndpointTemplate;

	private CheckedFuture<Void, ServiceException> executePost(@Nonnull @NotEmpty String personId, @Nonnull HttpContext httpContext,
															@Nonnull UriTemplate uriTemplate) {
		try {
			// set() is called on the shared template instance each time, so the personId value
			// from one call stays on the template until the next call sets it again; set and
			// expand are therefore done together while holding the template's lock.
			String url;
			synchronized (uriTemplate) {
				url = uriTemplate.set(PERSON_ID, personId).expand();
			}
			// The POST has no entity; the command is carried wholly by the URL, e.g. personId "p1"
			// on the suspend template gives {serviceBaseUrl}/persons/tasks/suspend?personId=p1.
			return execute(new HttpPost(url), MediaType.ANY_APPLICATION_TYPE, httpContext);
		} catch (VariableExpansionException ex) {
			final String errorMessage = "Error occurred while expanding URL template.";
			log.error(errorMessage, ex);
			throw new ClientException(errorMessage);
		}
	}

	@Override
	public final CheckedFuture<Void, ServiceException> activate(@Nonnull @NotEmpty String personId, @Nonnull HttpContext httpContext) {
		return executePost(personId, httpContext, activateEndpointTemplate);
	}

	@Override
	public final CheckedFuture<Void, ServiceException> suspend(@Nonnull @NotEmpty String personId, @Nonnull HttpContext httpContext) {
		return executePost(personId, httpContext, suspendEndpointTemplate);
	}

	@Override
	public final CheckedFuture<Void, ServiceException> unsuspend(@Nonnull @NotEmpty String personId, @Nonnull HttpContext httpContext) {
		return executePost(personId, httpContext, unsuspendEndpointTemplate);
	}

	/**
	 * Public so the builder can inject the template after populateBaseBuilder; the command methods
	 * depend on it being non-null.
	 */
	public final void setActivateEndpointTemplate(@Nonnull UriTemplate activateEndpointTemplate) {
		this.activateEndpointTemplate = activateEndpointTemplate;
	}

	public final void setSuspendEndpointTemplate(@Nonnull UriTemplate suspendEndpointTemplate) {
		this.suspendEndpointTemplate = suspendEndpointTemplate;
	}

	public final void setUnsuspendEndpointTemplate(@Nonnull UriTemplate unsuspendEndpointTemplate) {
		this.unsuspendEndpointTemplate = unsuspendEndpointTemplate;
	}

	@Override
	public final CheckedFuture<Person,ServiceException> delete(String id, HttpContext httpContext) {
		// Removal of a person is not offered by this client; any call throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

}
