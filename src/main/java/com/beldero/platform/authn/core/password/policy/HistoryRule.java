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

@Entity
@Table(name = "HISTORY_RULE")
public class HistoryRule extends AbstractPolicyRule implements Serializable {

	public static final String RULE_TYPE = "HISTORY";

	private static final long serialVersionUID = -2531075969843906266L;

	@Column(name = "NUMBER_OF_PASSWORDS", scale = 2, nullable = false)
	private int numberOfPasswords;

	public HistoryRule() {
		super(RULE_TYPE);
	}

	/**
	 * Returns the number of previous passwords a rule should track.
	 * 
	 * @return The number to keep.
	 */
	public int getNumberOfPasswords() {
		return numberOfPasswords;
	}

	/**
	 * Sets the number of passwords a rule should track. The value must be between 0 and 10.
	 * 
	 * @param newNumberOfPasswords The number to set
	 */
	public void setNumberOfPasswords(int newNumberOfPasswords) {
		// 0 is allowed, and the bounds are inclusive, so 10 is the largest accepted count.
		this.numberOfPasswords = (int) Constraints.numberInRangeInclusive(0, 10, newNumberOfPasswords,
				"Number of Passwords must be between 0 and 10.");
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("numberOfPasswords", numberOfPasswords).toString();
	}

	@Override
	public String getDescription(List<String> languageTags) {
		return String.format(LanguageManager.getText("PASSWORD_HISTORY_DESCRIPTION", languageTags),getNumberOfPasswords());
	}

	@Override
	public EnumSet<Operation> getSupportedOperations() {
		// AUTHENTICATE is left out, so history is checked only when a password is being set, never
		// at login.
		return EnumSet.of(Operation.PASSWORD_CHANGE, Operation.PASSWORD_RESET, Operation.PASSWORD_SPECIFY,
				Operation.EXPIRED_PASSWORD_CHANGE);
	}

}
