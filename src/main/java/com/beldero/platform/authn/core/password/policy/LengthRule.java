package com.beldero.platform.authn.core.password.policy;

import com.beldero.core.support.constraint.Constraints;
import com.beldero.platform.authn.core.util.LanguageManager;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
@Table(name = "LENGTH_RULE")
public class LengthRule extends AbstractPolicyRule implements Serializable {

	public static final String RULE_TYPE = "LENGTH";
	
	private static final Logger LOGGER = LoggerFactory.getLogger(LengthRule.class);

	private static final long serialVersionUID = -5677683640150774059L;

	@Column(name = "MINIMUM", nullable = false, scale = 2)
	private int minimumLength;

	@Column(name = "MAXIMUM", nullable = false, scale = 2)
	private int maximumLength;

	public LengthRule() {
		super(RULE_TYPE);
	}

	/**
	 * The minimum length a password can be. The minimum must be greater than 0.
	 * 
	 * @return The minimum length of a password.
	 */
	public int getMinimumLength() {
		return minimumLength;
	}

	/** Sets the minimum length for a rule. This value must be positive, greater than 0.
	 * 
	 * @param newMinimumLength The value for minimum length to set.
	 * @throws IllegalArgumentException if the value is not greater than zero. */
	public void setMinimumLength(int newMinimumLength) {
		// Zero and negative values are rejected. Set the minimum before the maximum, because
		// setMaximumLength compares against the current minimum.
		this.minimumLength = (int) Constraints
				.isGreaterThan(0, newMinimumLength, "Minimum Length must be greater than 0");
	}

	/** @return the maximum length for the password. */
	public int getMaximumLength() {
		return maximumLength;
	}

	/** Sets a maximum length for the rule.
	 * <p>
	 * The maximum must be greater than or equal to the minimum.
	 * 
	 * @param newMaximumLength The value to set.
	 * @throws IllegalArgumentException if the value is less than the minimum. */
	public void setMaximumLength(int newMaximumLength) {
		// Compared against the minimum as it is now; raising the minimum later is not checked
		// against an already stored maximum.
		this.maximumLength = (int) Constraints.isGreaterThanOrEqual(minimumLength, newMaximumLength,
				"Maximum Length cannot be less than Minimum Length");
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("minimumLength", minimumLength).add("maximumLength", maximumLength)
				.toString();
	}

	@Override
	public String getDescription(List<String> languageTags) {
		LOGGER.debug("getDescription starting..");
		String description = LanguageManager.getText("PASSWORD_LENGTH_DESCRIPTION",languageTags);
		LOGGER.debug("getDescription description from LanguageManager is "+description);
		// The localized text must take the minimum and then the maximum, in that order.
		return String.format(description,
				getMinimumLength(),getMaximumLength());
	}

	@Override
	public EnumSet<Operation> getSupportedOperations() {
		return EnumSet.of(Operation.AUTHENTICATE, Operation.PASSWORD_CHANGE, Operation.PASSWORD_RESET,
				Operation.PASSWORD_SPECIFY, Operation.EXPIRED_PASSWORD_CHANGE);
	}

}
