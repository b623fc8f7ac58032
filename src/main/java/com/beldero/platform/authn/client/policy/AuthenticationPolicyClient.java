/*
 * Declares the client type for authentication policy resources, adding nothing to ResourceClient.
 */
package com.beldero.platform.authn.client.policy;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.platform.authn.core.policy.AuthenticationPolicy;

public interface AuthenticationPolicyClient extends ResourceClient<AuthenticationPolicy> {
}
