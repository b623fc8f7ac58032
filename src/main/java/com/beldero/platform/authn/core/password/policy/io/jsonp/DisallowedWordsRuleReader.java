/*
 * Reads a disallowed words rule from JSON, where the numeric id of a word list is required.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.DisallowedWordListRule;
import com.google.common.net.MediaType;

import javax.json.JsonObject;

public final class DisallowedWordsRuleReader extends AbstractPasswordPolicyRuleReader {

	@Override
	protected DisallowedWordListRule createResource(MediaType mediaType) {
		return new DisallowedWordListRule();
	}

	@Override
	protected DisallowedWordListRule readResource(@Nonnull JsonObject ruleJson) {
		DisallowedWordListRule rule = new DisallowedWordListRule();
		if(ruleJson.containsKey("wordListId")){
			// getJsonNumber throws ClassCastException for a non-number such as a string, and
			// longValue drops any fraction, so 12.7 is stored as 12.
			rule.setWordListId(ruleJson.getJsonNumber("wordListId").longValue());
		}else{
			// The message gives the rule type as "disallowed_words".
			throw new EntityReaderException("JSON object of "
                    + "DISALLOWED_WORDS".toLowerCase()
                    + " rule did not contain the required property " + "wordListId");
		}
		return rule;
	}
	
	/** Get the type of this class. 
     * 
     * @return Class object
     */
    @Nonnull public Class getResourceType() {
        return DisallowedWordListRule.class;
    }

    /** 
     * {@inheritDoc}
     */
    public boolean isReadable(MediaType mediaType) {
        return true;
    }

	@Override
	public String getRuleType() {
		return "DISALLOWED_WORDS";
	}

}
