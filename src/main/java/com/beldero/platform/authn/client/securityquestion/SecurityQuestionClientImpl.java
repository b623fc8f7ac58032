/*
 * Security question client that throws UnsupportedOperationException for lookup, add and delete.
 * It leaves the inherited operations in place, including search and persist, which
 * SecurityQuestionSDK relies on.
 */
package com.beldero.platform.authn.client.securityquestion;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.platform.authn.core.securityquestion.SecurityQuestion;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

public class SecurityQuestionClientImpl extends BaseResourceClient<SecurityQuestion> implements
            SecurityQuestionClient {

    /**
     * Both get overloads throw, whether given an id or a resource, so questions are reached
     * through search instead.
     */
    public CheckedFuture<SecurityQuestion, ServiceException> get(String id, HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckedFuture<SecurityQuestion, ServiceException> get(SecurityQuestion resource, HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckedFuture<SecurityQuestion, ServiceException> add(SecurityQuestion resource, HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }

    /**
     * Deletion by id is rejected the same way.
     */
    public CheckedFuture<SecurityQuestion, ServiceException> delete(String id, HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }
}
