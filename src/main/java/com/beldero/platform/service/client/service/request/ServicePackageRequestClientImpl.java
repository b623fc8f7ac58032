/*
 * Client for service package requests that adds approve and deny actions on top of
 * BaseResourceClient and refuses persist. Both actions share one path. The matching URI template,
 * set by the builder through the package-private setters, is filled with the request id and
 * justification. The expanded URL is then sent as a POST through the inherited execute, returning
 * a future with no result value. The templates must be set before approve or deny is called.
 */
package com.beldero.platform.service.client.service.request;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.platform.service.core.service.request.ServicePackageRequest;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicePackageRequestClientImpl
		extends BaseResourceClient<ServicePackageRequest>
		implements ServicePackageRequestClient {

	private final Logger log = LoggerFactory.getLogger(ServicePackageRequestClientImpl.class);

	private UriTemplate approveUriTemplate;

	private UriTemplate denyUriTemplate;

	/**
	 * Package-private so that the builder in this package sets it; the shown builder calls it once
	 * during build.
	 */
	void setApproveUriTemplate(UriTemplate template) {
		approveUriTemplate = template;
	}

	void setDenyUriTemplate(UriTemplate template) {
		denyUriTemplate = template;
	}

	/**
	 * Approves the request; the justification is left out of the URL when null.
	 */
	public CheckedFuture<Void, ServiceException> approve(String requestId,
			String justification, HttpContext httpContext) {
		return task(approveUriTemplate, requestId, justification, httpContext);
	}

	/**
	 * Denies the request, in the same form as approve.
	 */
	public CheckedFuture<Void, ServiceException> deny(String requestId,
			String justification, HttpContext httpContext) {
		return task(denyUriTemplate, requestId, justification, httpContext);
	}

	private CheckedFuture<Void, ServiceException> task(UriTemplate template,
			String requestId, String justification, HttpContext httpContext) {
		try {
			String url;
			// A UriTemplate keeps its variable values as state, so set and expand run under the
			// template's lock to stop concurrent calls from mixing each other's values.
			synchronized (template) {
				// Both variables are overwritten on every call, so nothing from an earlier call
				// remains; for example, requestId "42" with justification "ok" gives base +
				// "/requests/tasks/approve?requestId=42&justification=ok".
				url = template.set("requestId", requestId)
						.set("justification", justification).expand();
			}
			// The POST carries no body, and any application media type is accepted.
			return execute(new HttpPost(url), MediaType.ANY_APPLICATION_TYPE, httpContext);
		} catch (VariableExpansionException e) {
			// The cause is logged here because the thrown ClientException carries only a message.
			log.error("Error occurred while expanding URL template.", e);
			throw new ClientException("Error occurred while expanding URL template.");
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws UnsupportedOperationException
	 *             always
	 */
	@Override
	public CheckedFuture<ServicePackageRequest, ServiceException> persist(
			ServicePackageRequest resource, HttpContext httpContext) {
		throw new UnsupportedOperationException();
	}
}
