/*
 * Subject resource client on the shared BaseResourceClient whose add always throws
 * UnsupportedOperationException, so subjects cannot be created through it; all other operations
 * are inherited unchanged.
 */
package com.beldero.platform.oauth.client.subject;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.platform.oauth.core.domain.Subject;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

public class SubjectClientImpl extends BaseResourceClient<Subject> implements SubjectClient {
	@Override
	public CheckedFuture<Subject, ServiceException> add(Subject resource, HttpContext httpContext) {
		throw new UnsupportedOperationException();
	}
}
