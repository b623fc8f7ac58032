/*
 * Persists one entry of disallowed words tied to a rule by ruleId and exposes it as a Resource.
 * The named queries look entries up by rule, by rule and words, or by rule and words while
 * excluding a given id, which lets a caller find another row with the same content. Equality
 * follows that content rather than the id.
 */
package com.beldero.platform.authn.core.password.policy;

import com.beldero.core.http.service.core.Resource;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "DISALLOWED_WORDS")
@NamedQueries({
               @NamedQuery(name = "DisallowedWords.findAll", query = "SELECT dw FROM DisallowedWords dw"),
               @NamedQuery(name = "DisallowedWords.deleteAll", query = "DELETE FROM DisallowedWords"),
               @NamedQuery(name = "DisallowedWords.findByRuleId", query = "SELECT dw FROM DisallowedWords dw where dw.ruleId = :ruleId"),
               @NamedQuery(name = "DisallowedWords.findByAllCols", query = "SELECT dw FROM DisallowedWords dw where dw.id != :id and dw.ruleId = :ruleId and dw.words = :words"),
               @NamedQuery(name = "DisallowedWords.findByRuleIdAndWords", query = "SELECT dw FROM DisallowedWords dw where dw.ruleId = :ruleId and dw.words = :words") })
public class DisallowedWords implements Resource {

	private static final long serialVersionUID = 4001528538998522997L;

	// The key is a string supplied through setId; nothing in this class generates it.
	@Id
	private String id;

	@Column(name = "RULE_ID")
	private long ruleId;

	@Column(name = "WORDS")
	private String words;

	public long getRuleId() {
		return ruleId;
	}

	public void setRuleId(long newRuleId) {
		ruleId = newRuleId;
	}

	/** Defines the disallowed words.
	 * 
	 * @return The word list, or null if none is set. */
	public @Nullable String getWords() {
		return words;
	}

	/** Sets the words property.
	 * 
	 * @param newWords The value to set. */
	public void setWords(String newWords) {
		// Stored through StringSupport.trimOrNull, so the queries that match on words compare
		// against this normalized value.
		words = StringSupport.trimOrNull(newWords);
	}

	/**
	 * @return the id
	 */
	@Nullable
	public String getId() {
		return id;
	}

	/**
	 * @param newId the id to set
	 */
	public void setId(String newId) {
		id = newId;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("ruleId", ruleId).add("words", words).toString();

	}

	// Equality and hashing use only ruleId and words, so two rows with different ids but the same
	// content are equal, in line with the findByAllCols search.
	@Override
	public int hashCode() {
		return Objects.hashCode(ruleId, words);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DisallowedWords other = (DisallowedWords) obj;
		return Objects.equal(ruleId, other.ruleId) && Objects.equal(words, other.words);
	}

	// The Resource metadata methods hold no stored data: version, creator and creator application
	// are always null, and the creation instant is always 0.
	public @Nullable Long getVersion() {
		return null;
	}

	public @Nullable String getCreator() {
		return null;
	}

	public long getCreationInstant() {
		return 0;
	}

	public @Nullable String getCreatorApplicationId() {
		return null;
	}

}
