/*
 * Serializes a LengthRule into a JSON object builder holding its minimum and maximum lengths under
 * the "min" and "max" keys. It also reports the rule type "LENGTH", which PasswordPolicyWriter
 * lower-cases and uses as the lookup key for this writer.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.AbstractPolicyRule;
import com.beldero.platform.authn.core.password.policy.LengthRule;
import com.google.common.net.MediaType;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

public final class LengthRuleWriter extends AbstractPasswordPolicyRuleWriter{
	@Override
	protected JsonObjectBuilder writeResource(@Nonnull AbstractPolicyRule rule){
		
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		// The cast fails with ClassCastException for any rule that is not a LengthRule.
		LengthRule lengthRule = (LengthRule) rule;
		
		jsonBuilder.add(PasswordPolicyConstants.MINIMUM_PROP, lengthRule.getMinimumLength());
		jsonBuilder.add(PasswordPolicyConstants.MAXIMUM_PROP, lengthRule.getMaximumLength());
		
		return jsonBuilder;
	}

	@Override
	@Nonnull
	public Class getResourceType(){
		return LengthRule.class;
	}

	/**
	 * Accepts every class and media type, so selection rests on the rule-type lookup in the policy
	 * writer.
	 */
	public boolean isWritable(@Nonnull Class klass, @Nonnull MediaType mediaType){
		return true;
	}

	@Override
	public String getRuleType(){
		// Registered by PasswordPolicyWriter as "length", and rules are looked up by their own
		// lower-cased type, so only the letters must match, not the case.
		return "LENGTH";
	}

}
