/*
 * Writes a disallowed words rule as a JSON object holding its word list id under wordListId, the
 * key the reader requires.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.AbstractPolicyRule;
import com.beldero.platform.authn.core.password.policy.DisallowedWordListRule;
import com.google.common.net.MediaType;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

public final class DisallowedWordsRuleWriter extends AbstractPasswordPolicyRuleWriter {

	@Override
	protected JsonObjectBuilder writeResource(@Nonnull AbstractPolicyRule rule) {
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		// The cast throws ClassCastException for another rule type; the stream write checks the
		// class first.
		DisallowedWordListRule disallowedWordListRule = (DisallowedWordListRule)rule;
		jsonBuilder.add("wordListId", disallowedWordListRule.getWordlistId());
		return jsonBuilder;
	}

    /** 
     * Get the type of this class. 
     *
     * @return the type of this writer class
     */
    @Override @Nonnull public Class getResourceType() {
        return DisallowedWordListRule.class;
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isWritable(@Nonnull Class type, @Nonnull MediaType mediaType) {
        return true;
    }

	@Override
	public String getRuleType() {
		return "DISALLOWED_WORDS";
	}
}
