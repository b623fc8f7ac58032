/*
 * Holds a password-policy rule that counts character classes: four flags say which classes
 * (lowercase, uppercase, numbers, special) are allowed, and numberRequired says how many must
 * appear. The allowed flags bound numberRequired at the moment it is set, so callers set the flags
 * first. getDescription builds localized text from the stored values through LanguageManager, and
 * the rule reports all five Operation values as supported.
 */
package com.beldero.platform.authn.core.password.policy;

import com.beldero.core.support.constraint.Constraints;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.util.LanguageManager;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "CHARACTER_CLASS_RULE")
@DiscriminatorValue("CHARACTER_CLASS")
public class CharacterClassRule extends AbstractPolicyRule implements Serializable {

	/**
	 * Passed to the parent constructor as the rule type, which together with the owning policy
	 * forms the entity key and drives equals and hashCode.
	 */
	public static final String RULE_TYPE = "CHARACTER_CLASS";
	private static final long serialVersionUID = 5612869847952875204L;

	@Column(name = "NUMBER_REQUIRED", nullable = false, scale = 3)
	private int numberRequired;

	@Column(name = "LOWERCASE_ALLOWED", nullable = false)
	private boolean lowercaseAllowed;

	@Column(name = "UPPERCASE_ALLOWED", nullable = false)
	private boolean uppercaseAllowed;

	@Column(name = "NUMBER_ALLOWED", nullable = false)
	private boolean numberAllowed;

	@Column(name = "SPECIAL_ALLOWED", nullable = false)
	private boolean specialAllowed;

	public CharacterClassRule() {
		super(RULE_TYPE);
	}

	/**
	 * @return The number of character classes that must be present.
	 */
	public int getNumberRequired() {
		return numberRequired;
	}

	/** Sets the number of character classes required.
	 * <p>
	 * The value must lie between 0 and the number of allowed character classes.
	 * 
	 * @param newNumberRequired The number to set */
	public void setNumberRequired(int newNumberRequired) {
		// The ceiling starts at four classes and drops by one for each class that is not allowed,
		// using the flags as they stand now; changing a flag later does not re-check
		// numberRequired. Example: only lowercase and numbers allowed gives 4 - 2 = 2, so 0 to 2
		// pass and 3 is out of range.
		int maxCharType = 4;
		if (!lowercaseAllowed) {
			maxCharType--;
		}
		if (!uppercaseAllowed) {
			maxCharType--;
		}
		if (!numberAllowed) {
			maxCharType--;
		}
		if (!specialAllowed) {
			maxCharType--;
		}
		// The message carries the computed ceiling, and the cast narrows the value the range check
		// returns back to int.
		this.numberRequired = (int) Constraints.numberInRangeInclusive(0, maxCharType, newNumberRequired,
				"Number Required must be between 0 and " + maxCharType + ".");
	}

	/** @return Whether an lowercase character is allowed. */
	public boolean isLowercaseAllowed() {
		return this.lowercaseAllowed;
	}

	/** @param newLowercaseAllowed value to set. */
	public void setLowercaseAllowed(boolean newLowercaseAllowed) {
		this.lowercaseAllowed = newLowercaseAllowed;
	}

	/** @return Whether an uppercase character is allowed. */
	public boolean isUppercaseAllowed() {
		return uppercaseAllowed;
	}

	/** @param newUppercaseAllowed value to set. */
	public void setUppercaseAllowed(boolean newUppercaseAllowed) {
		this.uppercaseAllowed = newUppercaseAllowed;
	}

	/** @return Whether a number is allowed. */
	public boolean isNumberAllowed() {
		return numberAllowed;
	}

	/** @param newNumberAllowed value to set. */
	public void setNumberAllowed(boolean newNumberAllowed) {
		this.numberAllowed = newNumberAllowed;
	}

	/** @return Whether a special character is allowed.. */
	public boolean isSpecialAllowed() {
		return specialAllowed;
	}

	/** @param newSpecialAllowed value to set. */
	public void setSpecialAllowed(boolean newSpecialAllowed) {
		this.specialAllowed = newSpecialAllowed;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("numberRequired", numberRequired).add("numberAllowed", numberAllowed)
				.add("lowercaseAllowed", lowercaseAllowed).add("uppercaseAllowed", uppercaseAllowed)
				.add("specialAllowed", specialAllowed).toString();
	}

	@Override
	public @Nonnull String getDescription(List<String> languageTags) {
		StringBuilder sb = new StringBuilder();
		// The localized template gets numberRequired as its only format argument; the names of the
		// allowed classes are appended after it.
		sb.append(String.format(LanguageManager.getText("PASSWORD_CHARACTER_TYPE", languageTags), numberRequired));
		// Names are collected in a fixed order of numbers, lowercase, uppercase, then special,
		// which is not the order of the fields.
		List<String> allowedDescriptions = new ArrayList<String>();
		if (this.numberAllowed) {
			allowedDescriptions.add(LanguageManager.getText("PASSWORD_NUMBER_ALLOWED", languageTags));
		}
		if (this.lowercaseAllowed) {
			allowedDescriptions.add(LanguageManager.getText("PASSWORD_LOWERCASE_ALLOWED", languageTags));
		}
		if (this.uppercaseAllowed) {
			allowedDescriptions.add(LanguageManager.getText("PASSWORD_UPPERCASE_ALLOWED", languageTags));
		}
		if (this.specialAllowed) {
			allowedDescriptions.add(LanguageManager.getText("PASSWORD_SPECIAL_ALLOWED", languageTags));
		}

		// A space goes before the first name and a bare comma between names. Example: with numbers
		// and special allowed the result is the template text, a space, the number text, a comma,
		// then the special text. With no class allowed, nothing follows the template text.
		for (int i = 0; i < allowedDescriptions.size(); i++) {

			if (i == 0) {
				sb.append(" ");
			}
			sb.append(allowedDescriptions.get(i));
			if (i != allowedDescriptions.size() - 1) {
				sb.append(",");
			}
		}

		return sb.toString();
	}

	@Override
	public EnumSet<Operation> getSupportedOperations() {
		// A new set is built on each call, so a caller that changes the result does not change the
		// rule.
		return EnumSet.of(Operation.AUTHENTICATE, Operation.PASSWORD_CHANGE, Operation.PASSWORD_RESET,
				Operation.PASSWORD_SPECIFY, Operation.EXPIRED_PASSWORD_CHANGE);
	}
}
