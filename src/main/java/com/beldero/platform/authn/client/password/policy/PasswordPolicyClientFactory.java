/*
 * Creates password policy clients by pairing a fresh PasswordPolicyClientBuilder with the JSON
 * entity readers and writers the client needs, then building it. The policy reader and writer each
 * receive one codec per rule type (character class, disallowed characters, disallowed words,
 * history, length, lifetime), so these six rule kinds can be parsed from and written to a policy
 * body. Error readers and writers are registered next to the policy codecs, and a validation
 * response reader serves validatePassword. The service URL given to the constructor is held by the
 * base factory.
 */
package com.beldero.platform.authn.client.password.policy;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.password.policy.io.jsonp.AbstractPasswordPolicyRuleReader;
import com.beldero.platform.authn.core.password.policy.io.jsonp.AbstractPasswordPolicyRuleWriter;
import com.beldero.platform.authn.core.password.policy.io.jsonp.CharacterClassRuleReader;
import com.beldero.platform.authn.core.password.policy.io.jsonp.CharacterClassRuleWriter;
import com.beldero.platform.authn.core.password.policy.io.jsonp.DisallowedCharactersRuleReader;
import com.beldero.platform.authn.core.password.policy.io.jsonp.DisallowedCharactersRuleWriter;
import com.beldero.platform.authn.core.password.policy.io.jsonp.DisallowedWordsRuleReader;
import com.beldero.platform.authn.core.password.policy.io.jsonp.DisallowedWordsRuleWriter;
import com.beldero.platform.authn.core.password.policy.io.jsonp.HistoryRuleReader;
import com.beldero.platform.authn.core.password.policy.io.jsonp.HistoryRuleWriter;
import com.beldero.platform.authn.core.password.policy.io.jsonp.LengthRuleReader;
import com.beldero.platform.authn.core.password.policy.io.jsonp.LengthRuleWriter;
import com.beldero.platform.authn.core.password.policy.io.jsonp.LifetimeRuleReader;
import com.beldero.platform.authn.core.password.policy.io.jsonp.LifetimeRuleWriter;
import com.beldero.platform.authn.core.password.policy.io.jsonp.PasswordPolicyReader;
import com.beldero.platform.authn.core.password.policy.io.jsonp.PasswordPolicyWriter;
import com.beldero.platform.authn.core.password.validation.io.jsonp.PolicyValidationResponseReader;

import java.util.Collection;
import java.util.HashSet;

/**
 * Password policy client factory.
 */
public final class PasswordPolicyClientFactory
        extends
        BaseResourceClientFactory<PasswordPolicyClientBuilder, PasswordPolicyClientImpl> {

    /**
     * Client factory constructor.
     * 
     * @param serviceUrl
     *            password policy service URL, may not be null or empty
     */
    public PasswordPolicyClientFactory(@Nonnull @NotEmpty String serviceUrl) {
        // The base factory keeps the URL that the builder later uses as the service base for its
        // endpoints.
        super(serviceUrl);
    }

    /**
     * Gets the {@link PasswordPolicyReader} used by the password policy client.
     * 
     * @return password policy reader used by the client
     */
    private PasswordPolicyReader getPasswordPolicyReader() {
        // A new reader, with new rule readers, is made each time a client is built, so clients
        // share no codec instances.
        PasswordPolicyReader reader = new PasswordPolicyReader();

        // A HashSet has no iteration order, so the order in which rule readers are added here
        // carries no meaning.
        Collection<AbstractPasswordPolicyRuleReader> collections =
                new HashSet<>();
        collections.add(new CharacterClassRuleReader());
        collections.add(new DisallowedCharactersRuleReader());
        collections.add(new DisallowedWordsRuleReader());
        collections.add(new HistoryRuleReader());
        collections.add(new LengthRuleReader());
        collections.add(new LifetimeRuleReader());
        reader.setPasswordPolicyRuleCodecs(collections);
        return reader;
    }

    /**
     * Gets the {@link PasswordPolicyWriter} used by the password policy client.
     * 
     * @return password policy writer used by the client
     */
    private PasswordPolicyWriter getPasswordPolicyWriter() {
        // Mirrors getPasswordPolicyReader, with one writer for each of the same six rule types.
        PasswordPolicyWriter writer = new PasswordPolicyWriter();

        Collection<AbstractPasswordPolicyRuleWriter> collections =
                new HashSet<>();
        collections.add(new CharacterClassRuleWriter());
        collections.add(new DisallowedCharactersRuleWriter());
        collections.add(new DisallowedWordsRuleWriter());
        collections.add(new HistoryRuleWriter());
        collections.add(new LengthRuleWriter());
        collections.add(new LifetimeRuleWriter());
        writer.setPasswordPolicyRuleCodecs(collections);
        return writer;
    }

    /** {@inheritDoc} */
    @Override
    protected PasswordPolicyClientBuilder newBuilder() {
        // Each client gets its own builder, so reader and writer lists from one build never carry
        // into the next.
        return new PasswordPolicyClientBuilder();
    }

    /** {@inheritDoc} */
    @Override
    protected PasswordPolicyClientImpl buildResourceClient(
            PasswordPolicyClientBuilder clientBuilder) {
        // The error reader lets service error bodies be parsed, the policy reader handles policy
        // resources, and the validation response reader handles the result of validatePassword.
        clientBuilder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(getPasswordPolicyReader())
                .addEntityReader(new PolicyValidationResponseReader());
        // No validation writer is needed, because validation is sent as a GET with no body.
        clientBuilder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(getPasswordPolicyWriter());
        // The builder populates the base client and then sets the validation URI template before
        // returning the client.
        return clientBuilder.build();
    }

}
