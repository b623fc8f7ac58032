/*
 * Writes a character class rule's four permission flags and its required class count under the
 * same keys the reader expects, so written output reads back.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.AbstractPolicyRule;
import com.beldero.platform.authn.core.password.policy.CharacterClassRule;
import com.google.common.net.MediaType;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

public final class CharacterClassRuleWriter extends AbstractPasswordPolicyRuleWriter {

	@Override
	protected JsonObjectBuilder writeResource(@Nonnull AbstractPolicyRule rule) {
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		// The cast throws ClassCastException for any other rule; the stream write rejects a
		// mismatched class before reaching it.
		CharacterClassRule charRule = (CharacterClassRule)rule;
		jsonBuilder.add("allowUpperChars", charRule.isUppercaseAllowed());
		jsonBuilder.add("allowLowerChars", charRule.isLowercaseAllowed());
		jsonBuilder.add("allowNumChars", charRule.isNumberAllowed());
		jsonBuilder.add("allowSpecialChars", charRule.isSpecialAllowed());
		// Always written, although the reader treats this key as optional.
		jsonBuilder.add("requiredNumberOfCharClasses", charRule.getNumberRequired());
		return jsonBuilder;
	}
	
    /** 
     * Get the type of this class. 
     *
     * @return the type of this writer class
     */
    @Override @Nonnull public Class getResourceType() {
        return CharacterClassRule.class;
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isWritable(@Nonnull Class type, @Nonnull MediaType mediaType) {
        return true;
    }

	@Override
	public String getRuleType() {
		return "CHARACTER_CLASS";
	}

}
