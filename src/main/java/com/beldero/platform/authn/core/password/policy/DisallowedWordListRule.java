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
@Table(name = "DISALLOWED_WORD_LIST_RULE")
public class DisallowedWordListRule extends AbstractPolicyRule implements Serializable {

	public static final String RULE_TYPE = "DISALLOWED_WORDS";
	private static final long serialVersionUID = -7560951932510458743L;

	@Column(name = "WORD_LIST_ID", nullable = false)
	private long wordListId;

	public DisallowedWordListRule() {
		super(RULE_TYPE);
	}

	/** Defines the word list being referenced. */
	public long getWordlistId() {
		return wordListId;
	}

	/** Sets the wordListId for this rule.
	 * <p>
	 * The wordListId must be a value greater than or equal to 0. A value of 0 indicates no word list is set.
	 * 
	 * @param id The value to set.
	 * @return Returns the updated rule. */
	public DisallowedWordListRule setWordListId(long id) {
		// Negative ids are rejected; 0 is allowed and means no word list, which selects the "no
		// word list" description below.
		wordListId = Constraints.isGreaterThanOrEqual(0, id, "wordListId must be greater than or equal 0");
		return this;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("wordListId", wordListId).toString();
	}

	@Override
	public String getDescription(List<String> languageTags) {

		// Only the presence of a list changes the text; the id itself never appears in the
		// description.
		if (wordListId == 0) {
			return LanguageManager.getText("PASSWORD_DISALLOWED_WORD_LIST_DESCRIPTON_NO", languageTags);
		}
		else {
			return LanguageManager.getText("PASSWORD_DISALLOWED_WORD_LIST_DESCRIPTON_YES", languageTags);
		}
	}

	@Override
	public EnumSet<Operation> getSupportedOperations() {
		return EnumSet.of(Operation.AUTHENTICATE, Operation.PASSWORD_CHANGE, Operation.PASSWORD_RESET,
				Operation.PASSWORD_SPECIFY, Operation.EXPIRED_PASSWORD_CHANGE);
	}

}
