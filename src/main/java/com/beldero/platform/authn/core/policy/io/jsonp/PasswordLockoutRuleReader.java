/*
 * Builds a PasswordLockoutRule from a rule's JSON object, copying the failures, failureWindow and
 * lockoutWindow numbers when they are present; the policy reader registers it under its lowercased
 * rule type.
 */
package com.beldero.platform.authn.core.policy.io.jsonp;

import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.FAILURE_PROP;
import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.FAILURE_WINDOW_PROP;
import static com.beldero.platform.authn.core.policy.io.jsonp.AuthenticationPolicyConstants.LOCKOUT_WINDOW_PROP;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.policy.AbstractAuthenticationPolicyRule;
import com.beldero.platform.authn.core.policy.PasswordLockoutRule;
import com.google.common.net.MediaType;

import javax.json.JsonNumber;
import javax.json.JsonObject;

/**
 * Reader is responsible for parsing the incoming JSON object and constructing the respective {@link PasswordLockoutRule} instance.
 *
 */
public class PasswordLockoutRuleReader extends AbstractAuthenticationPolicyRuleReader {
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractAuthenticationPolicyRule readResource(final @Nonnull JsonObject ruleJson) {
        final PasswordLockoutRule rule = new PasswordLockoutRule();
        
        // getJsonNumber returns null for an absent property, which leaves the value the rule had
        // after construction, and throws ClassCastException if the value is a string such as "5".
        JsonNumber numberProperty = ruleJson.getJsonNumber(FAILURE_PROP);
        if(numberProperty != null) {
            // intValue drops any fraction, so 2.9 becomes 2, and keeps only the low 32 bits of a
            // larger integer.
            rule.setFailuresToLockout(numberProperty.intValue());
        }
        
        numberProperty = ruleJson.getJsonNumber(FAILURE_WINDOW_PROP);
        if(numberProperty != null) {
            rule.setFailureWindow(numberProperty.intValue());
        }
        
        numberProperty =ruleJson.getJsonNumber(LOCKOUT_WINDOW_PROP);
        if(numberProperty != null) {
            rule.setLockoutWindow(numberProperty.intValue());
        }
        
        return rule;         
        
    }

    /**
     * Always returns true, whatever the media type.
     */
    public boolean isReadable(final @Nonnull MediaType mediaType) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRuleType() {
        // Lowercased to "passwordlockout" as the registry key, which a rule's JSON type must match
        // after trimming and lowercasing.
        return "PasswordLockout";
    }

}
