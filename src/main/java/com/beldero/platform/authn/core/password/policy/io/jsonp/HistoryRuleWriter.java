/*
 * Writes a history rule as a JSON object holding its numberOfPasswords, the property the reader
 * accepts.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.AbstractPolicyRule;
import com.beldero.platform.authn.core.password.policy.HistoryRule;
import com.google.common.net.MediaType;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

public final class HistoryRuleWriter extends AbstractPasswordPolicyRuleWriter {

	@Override
	protected JsonObjectBuilder writeResource(@Nonnull AbstractPolicyRule rule) {
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		HistoryRule historyRule = (HistoryRule)rule;
		// Always present in the output, so a written rule reads back with the same count even
		// though the reader would accept its absence.
		jsonBuilder.add("numberOfPasswords", historyRule.getNumberOfPasswords());
		return jsonBuilder;
	}

	
    /** 
     * Get the type of this class. 
     *
     * @return the type of this writer class
     */
    @Override @Nonnull public Class getResourceType() {
        return HistoryRule.class;
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isWritable(@Nonnull Class type, @Nonnull MediaType mediaType) {
        return true;
    }

	@Override
	public String getRuleType() {
		return "HISTORY";
	}
	

}
