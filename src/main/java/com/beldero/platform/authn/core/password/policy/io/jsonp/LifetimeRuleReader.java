/*
 * Builds a LifetimeRule from a single rule's JSON object, first requiring both the
 * minPasswordLifetime and maxPasswordLifetime keys, then reading each as an int.
 * PasswordPolicyReader calls readResource for each rule object whose trimmed, lower-cased "type"
 * equals the lower-cased getRuleType value, here "lifetime".
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.LifetimeRule;
import com.google.common.net.MediaType;

import javax.json.JsonObject;

public final class LifetimeRuleReader extends AbstractPasswordPolicyRuleReader{
	/**
	 * Raises IllegalStateException naming the absent key, e.g. "Expected JSON field
	 * maxPasswordLifetime not found."
	 */
	private void assertKeyExists(JsonObject json, String key){
		if (!json.containsKey(key)){
			throw new IllegalStateException(String.format("Expected JSON field %s not found.", key));
		}
	}

	@Override
	protected LifetimeRule createResource(MediaType mediaType){
		return new LifetimeRule();
	}

	@Override
	protected LifetimeRule readResource(@Nonnull JsonObject ruleJson){
		// Both keys are checked before either is read, so a rule missing one of them yields no
		// partially filled object.
		assertKeyExists(ruleJson, PasswordPolicyConstants.MIN_PASSWORD_LIFETIME_PROP);
		assertKeyExists(ruleJson, PasswordPolicyConstants.MAX_PASSWORD_LIFETIME_PROP);

		// A new rule is built directly here; createResource is not called on this path.
		LifetimeRule rule = new LifetimeRule();
		// getInt throws ClassCastException when the value is present but is not a JSON number,
		// such as a string or null.
		rule.setMinLifetime(ruleJson.getInt(PasswordPolicyConstants.MIN_PASSWORD_LIFETIME_PROP));
		rule.setMaxLifetime(ruleJson.getInt(PasswordPolicyConstants.MAX_PASSWORD_LIFETIME_PROP));

		return rule;
	}

	@Nonnull
	public Class getResourceType(){
		return LifetimeRule.class;
	}

	public boolean isReadable(MediaType mediaType){
		return true;
	}

	@Override
	public String getRuleType(){
		return "LIFETIME";
	}
}
