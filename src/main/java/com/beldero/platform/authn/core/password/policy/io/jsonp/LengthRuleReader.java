/*
 * Reads a length rule from JSON, where both a minimum and a maximum length are required integers.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.LengthRule;
import com.google.common.net.MediaType;

import javax.json.JsonObject;

public final class LengthRuleReader extends AbstractPasswordPolicyRuleReader {

	@Override
	protected LengthRule createResource(MediaType mediaType) {
		return new LengthRule();
	}

	@Override
	protected LengthRule readResource(@Nonnull JsonObject ruleJson) {
		LengthRule rule = new LengthRule();
        // min is checked before max, so {"max":12} fails naming min; getInt truncates a fraction,
        // so 8.5 becomes 8, and throws ClassCastException for a non-number.
        if (ruleJson.containsKey("min")) {
            rule.setMinimumLength(ruleJson.getInt("min"));
        } else {
            throw new EntityReaderException("JSON object of "
                    + "LENGTH".toLowerCase()
                    + " rule did not contain the required property " + "min");
        }
        if (ruleJson.containsKey("max")) {
            rule.setMaximumLength(ruleJson.getInt("max"));
        } else {
            // The message gives the rule type as "length" and names the missing max property.
            throw new EntityReaderException("JSON object of "
                    + "LENGTH".toLowerCase()
                    + " rule did not contain the required property " + "max");
        }
        return rule;
	}
	/** Get the type of this class. 
     * 
     * @return Class object
     */
    @Nonnull public Class getResourceType() {
        return LengthRule.class;
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isReadable(MediaType mediaType) {
        return true;
    }

	@Override
	public String getRuleType() {
		return "LENGTH";
	}
	

}
