/*
 * Writes a LifetimeRule as a JSON object builder with its minimum and maximum lifetimes under
 * minPasswordLifetime and maxPasswordLifetime. These are the same keys LifetimeRuleReader
 * requires, so its output can be read back by that reader.
 */
package com.beldero.platform.authn.core.password.policy.io.jsonp;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.policy.AbstractPolicyRule;
import com.beldero.platform.authn.core.password.policy.LifetimeRule;
import com.google.common.net.MediaType;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

public final class LifetimeRuleWriter extends AbstractPasswordPolicyRuleWriter{
	@Override
	protected JsonObjectBuilder writeResource(@Nonnull AbstractPolicyRule rule){
		JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		// A rule that is not a LifetimeRule fails the cast with ClassCastException.
		LifetimeRule lifetimeRule = (LifetimeRule) rule;

		jsonBuilder.add(PasswordPolicyConstants.MIN_PASSWORD_LIFETIME_PROP, lifetimeRule.getMinLifetime());
		jsonBuilder.add(PasswordPolicyConstants.MAX_PASSWORD_LIFETIME_PROP, lifetimeRule.getMaxLifetime());

		return jsonBuilder;
	}

	@Override
	@Nonnull
	public Class getResourceType(){
		return LifetimeRule.class;
	}

	public boolean isWritable(@Nonnull Class klass, @Nonnull MediaType mediaType){
		return true;
	}

	@Override
	public String getRuleType(){
		// Must equal LifetimeRuleReader's type string, case aside, so the same rule is matched
		// both when writing and when reading.
		return "LIFETIME";
	}
}
