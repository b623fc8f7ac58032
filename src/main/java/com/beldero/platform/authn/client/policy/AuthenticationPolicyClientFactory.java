/*
 * Assembles authentication policy clients for a given service URL. newBuilder supplies a fresh
 * AuthenticationPolicyClientBuilder, and buildResourceClient loads it with JSON entity readers and
 * writers before calling build. The policy reader and writer are each given their own set of rule
 * codecs, which here holds just the password lockout codec.
 */
package com.beldero.platform.authn.client.policy;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.policy.io.jsonp.AbstractAuthenticationPolicyRuleReader;
import com.beldero.platform.authn.core.policy.io.jsonp.AbstractAuthenticationPolicyRuleWriter;
import com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyReader;
import com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyWriter;
import com.beldero.platform.authn.core.policy.io.jsonp.PasswordLockoutRuleReader;
import com.beldero.platform.authn.core.policy.io.jsonp.PasswordLockoutRuleWriter;

import java.util.Collection;
import java.util.HashSet;

public final class AuthenticationPolicyClientFactory extends BaseResourceClientFactory<AuthenticationPolicyClientBuilder, AuthenticationPolicyClientImpl> {

    public AuthenticationPolicyClientFactory(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    /**
     * Each call builds a new reader with its own HashSet of rule readers. To handle another rule
     * type, add its reader here and its writer in getAuthenticationPolicyWriter so the read and
     * write sides list the same rule kinds.
     */
    private AuthenticationPolicyReader getAuthenticationPolicyReader() {
        AuthenticationPolicyReader reader = new AuthenticationPolicyReader();
        Collection<AbstractAuthenticationPolicyRuleReader> collections = new HashSet<>();
        collections.add(new PasswordLockoutRuleReader());
        reader.setAuthenticationPolicyRuleCodecs(collections);
        return reader;
    }

    /**
     * Mirrors getAuthenticationPolicyReader on the write side, again with a fresh set holding one
     * password lockout rule writer.
     */
    private AuthenticationPolicyWriter getAuthenticationPolicyWriter() {
        AuthenticationPolicyWriter writer = new AuthenticationPolicyWriter();
        Collection<AbstractAuthenticationPolicyRuleWriter> collections = new HashSet<>();
        collections.add(new PasswordLockoutRuleWriter());
        writer.setAuthenticationPolicyRuleCodecs(collections);
        return writer;
    }

    @Override
    protected AuthenticationPolicyClientBuilder newBuilder() {
        return new AuthenticationPolicyClientBuilder();
    }

    @Override
    protected AuthenticationPolicyClientImpl buildResourceClient(AuthenticationPolicyClientBuilder builder) {
        // The service-error reader and writer are registered ahead of the policy codecs, and each
        // call to this method creates new codec instances for the given builder.
        builder.addEntityReader(new HttpServiceErrorReader())
                .addEntityReader(getAuthenticationPolicyReader());

        builder.addEntityWriter(new HttpServiceErrorWriter())
                .addEntityWriter(getAuthenticationPolicyWriter());

        return builder.build();
    }
}
