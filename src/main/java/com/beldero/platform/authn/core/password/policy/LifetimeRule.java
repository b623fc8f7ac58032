package com.beldero.platform.authn.core.password.policy;

import com.beldero.platform.authn.core.util.LanguageManager;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "PASSWORD_LIFETIME_RULE")
public final class LifetimeRule extends AbstractPolicyRule implements Serializable {

	public static final String RULE_TYPE = "LIFETIME";

	private static final long serialVersionUID = -1221482276748541719L;

	@Column(name = "MAX_LIFETIME", scale = 10, nullable = false)
	private long maxLifetime = 90L;

	@Column(name = "MIN_LIFETIME", scale = 10, nullable = false)
	private long minLifetime = 1L;

	public LifetimeRule() {
		super(RULE_TYPE);
	}

	/**
	 * Returns the minimum allowed password lifetime.
	 * 
	 * @return minimum lifetime
	 */
	public long getMinLifetime() {
		return minLifetime;
	}

	/**
	 * Sets minimum allowed age of a password. Values below 1 are stored as 0.
	 * 
	 * @param lifetime minimum age
	 */
	public void setMinLifetime(long lifetime) {
		// Anything below 1, including negative values, becomes 0. The values are not checked
		// against each other, so the minimum may exceed the maximum.
		if (lifetime < 1) {
			this.minLifetime = 0;
		}
		else {
			this.minLifetime = lifetime;
		}
	}

	/**
	 * Returns the maximum allowed password lifetime.
	 * 
	 * @return maximum lifetime
	 */
	public long getMaxLifetime() {
		return maxLifetime;
	}

	/**
	 * Sets maximum allowed age of a password. Values below 1 are stored as 0.
	 * 
	 * @param lifetime maximum age
	 */
	public void setMaxLifetime(long lifetime) {
		if (lifetime < 1) {
			this.maxLifetime = 0;
		}
		else {
			this.maxLifetime = lifetime;
		}
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("minLifetime", minLifetime).add("maxLifetime", maxLifetime).toString();
	}

	@Override
	public String getDescription(List<String> languageTags) {
		// Only the minimum lifetime is formatted into the description; the maximum does not
		// appear.
		return String.format(LanguageManager.getText("PASSWORD_LIFETIME_DESCRIPTION",languageTags), minLifetime);
	}

	@Override
	public EnumSet<Operation> getSupportedOperations() {
		// Only PASSWORD_CHANGE is covered; resets, specified passwords and expired-password
		// changes are not subject to this rule.
		return EnumSet.of(Operation.PASSWORD_CHANGE);
	}
}
