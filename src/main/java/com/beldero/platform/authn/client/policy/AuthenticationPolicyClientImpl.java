/*
 * Client for authentication policy resources that takes its operations from BaseResourceClient but
 * throws UnsupportedOperationException from persist, so policies cannot be saved through it.
 */
package com.beldero.platform.authn.client.policy;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.platform.authn.core.policy.AuthenticationPolicy;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

public final class AuthenticationPolicyClientImpl extends BaseResourceClient<AuthenticationPolicy> implements AuthenticationPolicyClient {

    /**
     * Package-private, so code outside this package obtains instances through the builder.
     */
    AuthenticationPolicyClientImpl() {
    }

    @Override
    public CheckedFuture<AuthenticationPolicy, ServiceException> persist(AuthenticationPolicy resource, HttpContext httpContext) {
        throw new UnsupportedOperationException();
    }
}
