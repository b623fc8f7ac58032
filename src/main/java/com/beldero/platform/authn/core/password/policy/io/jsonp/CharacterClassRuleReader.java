/*
 * Reads a character class rule from JSON: four boolean permissions for uppercase, lowercase,
 * numeric and special characters are required, and the count of required character classes is
 * optional.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.CharacterClassRule;
import com.google.common.net.MediaType;

import javax.json.JsonObject;

public final class CharacterClassRuleReader extends AbstractPasswordPolicyRuleReader {

    @Override
    protected CharacterClassRule createResource(MediaType mt) {
        return new CharacterClassRule();
    }

    /**
     * Properties are checked in a fixed order and the first missing one ends the read; for
     * {"allowLowerChars":true} the error names allowUpperChars, with the rule type given as
     * "character_class". getBoolean throws ClassCastException for a non-boolean value such as a
     * string, and read does not catch it.
     */
    @Override
    protected CharacterClassRule readResource(@Nonnull JsonObject ruleJson) {
        CharacterClassRule rule = new CharacterClassRule();
        if (ruleJson.containsKey("allowUpperChars")) {
            rule.setUppercaseAllowed(ruleJson.getBoolean("allowUpperChars"));
        } else {
            throw new EntityReaderException("JSON object of "
                    + "CHARACTER_CLASS".toLowerCase()
                    + " rule did not contain the required property " + "allowUpperChars");
        }
        if (ruleJson.containsKey("allowLowerChars")) {
            rule.setLowercaseAllowed(ruleJson.getBoolean("allowLowerChars"));
        } else {
            throw new EntityReaderException("JSON object of "
                    + "CHARACTER_CLASS".toLowerCase()
                    + " rule did not contain the required property " + "allowLowerChars");
        }
        if (ruleJson.containsKey("allowNumChars")) {
            rule.setNumberAllowed(ruleJson.getBoolean("allowNumChars"));
        } else {
            throw new EntityReaderException("JSON object of "
                    + "CHARACTER_CLASS".toLowerCase()
                    + " rule did not contain the required property " + "allowNumChars");
        }
        if (ruleJson.containsKey("allowSpecialChars")) {
            rule.setSpecialAllowed(ruleJson.getBoolean("allowSpecialChars"));
        } else {
            throw new EntityReaderException("JSON object of "
                    + "CHARACTER_CLASS".toLowerCase()
                    + " rule did not contain the required property " + "allowSpecialChars");
        }
        // When the key is absent the count stays as a new CharacterClassRule holds it; getInt
        // truncates a fraction, so 2.9 is read as 2.
        if (ruleJson.containsKey("requiredNumberOfCharClasses")) {
            rule.setNumberRequired(ruleJson.getInt("requiredNumberOfCharClasses"));
        }
        return rule;
    }
    
	/** Get the type of this class. 
     * 
     * @return Class object
     */
    @Nonnull public Class getResourceType() {
        return CharacterClassRule.class;
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isReadable(MediaType mediaType) {
        return true;
    }

	@Override
	public String getRuleType() {
		return "CHARACTER_CLASS";
	}
	

}
