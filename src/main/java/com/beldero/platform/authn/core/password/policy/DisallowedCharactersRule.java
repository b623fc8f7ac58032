/*
 * Stores a string of characters that a password policy forbids and describes it in localized text.
 * The value is normalized each time it is set, and the rule reports all five Operation values as
 * supported.
 */
package com.beldero.platform.authn.core.password.policy;

import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.authn.core.util.LanguageManager;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "DISALLOWED_CHARACTERS_RULE")
@DiscriminatorValue("DISALLOWED_CHARACTERS")
public class DisallowedCharactersRule extends AbstractPolicyRule implements Serializable {

	/**
	 * Handed to the parent as the rule type, which forms part of the entity key.
	 */
	public static final String RULE_TYPE = "DISALLOWED_CHARACTERS";
	private static final long serialVersionUID = 6322861055947240053L;

	@Column(name = "DISALLOWED_CHARACTERS", length = 64, nullable = false)
	private String disallowedCharacters;

	public DisallowedCharactersRule() {
		super(RULE_TYPE);
	}

	/**
	 * Returns a list of all characters not allowed in the password.
	 * 
	 * @return The disallowed characters, or null if none are set.
	 */
	public @Nullable String getDisallowedCharacters() {
		return disallowedCharacters;
	}

	/** @param newDisAllowedCharacters defines list of characters not allowed */
	public void setDisallowedCharacters(String newDisAllowedCharacters) {
		// The input passes through StringSupport.trimOrNull before it is stored, so the getter
		// returns that normalized form rather than the raw argument.
		this.disallowedCharacters = StringSupport.trimOrNull(newDisAllowedCharacters);
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("disallowedCharacters", disallowedCharacters).toString();
	}

	@Override
	public String getDescription(List<String> languageTags) {

		// The stored characters, which may be null, are the only format argument for the localized
		// template.
		return String.format(LanguageManager.getText("PASSWORD_DISALLOWED_CHARACTERS_DESCRIPTION", languageTags),
				getDisallowedCharacters());
	}

	@Override
	public EnumSet<Operation> getSupportedOperations() {
		// A new set is built on each call, so changes a caller makes to it stay local.
		return EnumSet.of(Operation.AUTHENTICATE, Operation.PASSWORD_CHANGE, Operation.PASSWORD_RESET,
				Operation.PASSWORD_SPECIFY, Operation.EXPIRED_PASSWORD_CHANGE);
	}
}
