/*
 * Writes a PasswordLockoutRule's three counters as JSON numbers; the base write then adds the
 * lowercased type property so the reader can route the object back to the matching rule reader.
 */
package com.beldero.platform.authn.core.policy.io.jsonp;

import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.FAILURE_PROP;
import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.FAILURE_WINDOW_PROP;
import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.LOCKOUT_WINDOW_PROP;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.policy.AbstractAuthenticationPolicyRule;
import com.beldero.platform.authn.core.policy.PasswordLockoutRule;
import com.google.common.net.MediaType;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

/**
 * JSON writer of the password lockout rule.
 *
 */
public class PasswordLockoutRuleWriter extends AbstractAuthenticationPolicyRuleWriter {

    /**
     * {@inheritDoc}
     */
    @Override
    protected JsonObjectBuilder writeResource(final @Nonnull AbstractAuthenticationPolicyRule resource) {
        
        final JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
        // The cast throws ClassCastException for any rule that is not a PasswordLockoutRule, so
        // this writer must be reached only for that rule type.
        final PasswordLockoutRule rule = (PasswordLockoutRule)resource;
        
        // All three values are written every time, whereas the reader treats each one as optional.
        jsonBuilder.add(FAILURE_PROP, rule.getFailuresToLockout());
        jsonBuilder.add(FAILURE_WINDOW_PROP, rule.getFailureWindow());
        jsonBuilder.add(LOCKOUT_WINDOW_PROP, rule.getLockoutWindow());
        
        return jsonBuilder;
    }

    /**
     * Returns whether the supplied class is a {@link PasswordLockoutRule}.
     */
    public boolean isWritable(final @Nonnull Class klass, final @Nonnull MediaType mediaType) {
        // isAssignableFrom also accepts subclasses of PasswordLockoutRule, and the media type is
        // not consulted at all.
        return PasswordLockoutRule.class.isAssignableFrom(klass);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRuleType() {
        // Matches the reader's type string, so both registries use the key "passwordlockout".
        return "PasswordLockout";
    }

}
