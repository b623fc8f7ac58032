/*
 * Builds AuthenticationPolicyClientImpl instances bound to the /policies collection and the
 * authentication policy media type, handing each new client to populateBaseBuilder before
 * returning it.
 */
package com.beldero.platform.authn.client.policy;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

public class AuthenticationPolicyClientBuilder extends BaseResourceClientBuilder<AuthenticationPolicyClientBuilder,
        AuthenticationPolicyClientImpl> {

    protected String getResourceCollectionPath() {
        return "/policies";
    }

    protected MediaType getResourceRepresentation() {
        // MediaType.parse throws IllegalArgumentException if the configured value is not a valid
        // media type string.
        return MediaType.parse(SupportedMediaType.AUTHN_POLICY_MT.value());
    }

    @Override
    public AuthenticationPolicyClientImpl build() {
        AuthenticationPolicyClientImpl client = new AuthenticationPolicyClientImpl();
        // The value returned by populateBaseBuilder is ignored here, and the local client object
        // is what gets returned.
        populateBaseBuilder(client);

        return client;
    }
}
