/*
 * Reads a disallowed characters rule from JSON, whose disallowedChars string must pass the
 * platform's empty-or-null check.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.DisallowedCharactersRule;
import com.google.common.net.MediaType;

import javax.json.JsonObject;
import javax.json.JsonString;

public final class DisallowedCharactersRuleReader  extends AbstractPasswordPolicyRuleReader {

	@Override
	protected DisallowedCharactersRule readResource(@Nonnull JsonObject ruleJson){
		DisallowedCharactersRule rule = new DisallowedCharactersRule();
		// getJsonString returns null when the key is absent and throws ClassCastException when the
		// value is not a JSON string, such as a number.
		JsonString jsonString = ruleJson.getJsonString("disallowedChars");
		// A null from an absent key reaches this check unchanged; whenever the check reports empty
		// or null, the read fails with the message naming disallowedChars.
		if(!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)){
			rule.setDisallowedCharacters(jsonString.getString());
		} else {
			throw new EntityReaderException("JSON object of "
                    + "DISALLOWED_CHARACTERS".toLowerCase()
                    + " rule did not contain the required property " + "disallowedChars");
		}
		return rule;
	}

	@Override
	protected DisallowedCharactersRule createResource(MediaType mt) {
		return new DisallowedCharactersRule();
	}

	/** Get the type of this class. 
     * 
     * @return Class object
     */
    @Nonnull public Class getResourceType() {
        return DisallowedCharactersRule.class;
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isReadable(MediaType mediaType) {
        return true;
    }

	@Override
	public String getRuleType() {
		return "DISALLOWED_CHARACTERS";
	}

}
