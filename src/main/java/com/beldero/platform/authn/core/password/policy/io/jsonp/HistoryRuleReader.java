/*
 * Reads a history rule from JSON, with numberOfPasswords as its only property, which is optional.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.HistoryRule;
import com.google.common.net.MediaType;

import javax.json.JsonObject;

public final class HistoryRuleReader  extends AbstractPasswordPolicyRuleReader {
	@Override
	protected HistoryRule createResource(MediaType mediaType) {
		return new HistoryRule();
	}

	@Override
	protected HistoryRule readResource(@Nonnull JsonObject ruleJson) {
		HistoryRule rule = new HistoryRule();
		// Without the key even {} succeeds and yields the rule as constructed; getInt truncates,
		// so 3.9 becomes 3.
		if(ruleJson.containsKey("numberOfPasswords")){
			rule.setNumberOfPasswords(ruleJson.getInt("numberOfPasswords"));
		}
		return rule;
	}
	
    /** 
     * Get the type of this class. 
     * 
     * @return Class object
     */
    @Nonnull public Class getResourceType() {
        return HistoryRule.class;
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isReadable(MediaType mediaType) {
        return true;
    }

	@Override
	public String getRuleType() {
		return "HISTORY";
	}
	
	

}
