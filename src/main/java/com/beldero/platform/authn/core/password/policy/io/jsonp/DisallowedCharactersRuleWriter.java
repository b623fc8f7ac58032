/*
 * Writes a disallowed characters rule as a JSON object whose disallowedChars member holds the
 * rule's characters as one string.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.AbstractPolicyRule;
import com.beldero.platform.authn.core.password.policy.DisallowedCharactersRule;
import com.google.common.net.MediaType;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

public final class DisallowedCharactersRuleWriter extends AbstractPasswordPolicyRuleWriter {

	@Override
	protected JsonObjectBuilder writeResource(@Nonnull AbstractPolicyRule rule){
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		DisallowedCharactersRule disallowedCharRule = (DisallowedCharactersRule)rule;
		// JSON-P's add throws NullPointerException for a null string, so the rule's characters
		// must be set before it is written.
		jsonBuilder.add("disallowedChars", disallowedCharRule.getDisallowedCharacters());
		return jsonBuilder;
	}
	
    /** 
     * Get the type of this class.
     * 
     * @return type of this writer class
     */
    @Override @Nonnull public Class getResourceType() {
        return DisallowedCharactersRule.class;
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isWritable(@Nonnull Class type, @Nonnull MediaType mediaType) {
        return true;
    }

	@Override
	public String getRuleType() {
		return "DISALLOWED_CHARACTERS";
	}

}
