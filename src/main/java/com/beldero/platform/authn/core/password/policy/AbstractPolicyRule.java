package com.beldero.platform.authn.core.password.policy;

import com.beldero.core.support.constraint.Constraints;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * Each concrete rule gets its own table, and a rule is keyed by its type together with its owning
 * policy, so one policy holds at most one rule of each type.
 */
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class AbstractPolicyRule implements Serializable {

	private static final long serialVersionUID = 4196741840357109426L;

	@Id
	@Column(length = 64, nullable = false)
	private String type;

	@Id
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "POLICY_ID", nullable = false)
	private PasswordPolicy passwordPolicy;

	/**
	 * Default constructor.
	 */
	protected AbstractPolicyRule() {
	}

	protected AbstractPolicyRule(String ruleType) {
		type = ruleType;
	}

	/**
	 * Subclasses fix the type in their constructors; changing it changes the rule's identity key.
	 */
	protected void setType(String newType) {
		type = newType;
	}

	/** @return the password policy */
	@Nullable
	public PasswordPolicy getPasswordPolicy() {
		return passwordPolicy;
	}

	/** @param newPasswordPolicy the password policy to set */
	public void setPasswordPolicy(PasswordPolicy newPasswordPolicy) {
		passwordPolicy = newPasswordPolicy;
	}

	/**
	 * @return Returns the type.
	 */
	@Nullable
	public final String getType() {
		return type;
	}

	/**
	 * Returns true if this rule is expected to execute for the specified operation.
	 * 
	 * @param operation The operation to check against.
	 * @return True if the operation is supported, false otherwise.
	 */
	public boolean executesFor(@Nonnull Operation operation) {
		return executesForAny(EnumSet.of(operation));
	}

	/**
	 * Returns true of this rule is expected to execute for any of the operations in the provided set.
	 * 
	 * @param operations The list of operations to check against.
	 * @return True if there is a match, false otherwise.
	 */
	public boolean executesForAny(@Nonnull EnumSet<Operation> operations) {

		// getSupportedOperations is declared non-null and non-empty, and this check enforces the
		// non-null part before the loop; an empty operations argument returns false.
		EnumSet<Operation> mappedOperations = getSupportedOperations();
		Constraints.isNotNull(mappedOperations, "Set of mapped operations may not be null.");

		for (Operation operation : operations) {
			if (getSupportedOperations().contains(operation)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Requires passwordPolicy to be set; a rule without a policy throws NullPointerException
		// here and in equals.
		return Objects.hashCode(passwordPolicy.getId(), type);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so rules of different subclasses are never equal even when
		// policy and type match.
		if (getClass() != obj.getClass())
			return false;
		AbstractPolicyRule other = (AbstractPolicyRule) obj;

		return Objects.equal(passwordPolicy.getId(), other.passwordPolicy.getId()) && Objects.equal(type, other.type);
	}

	/**
	 * @param languageTags The language tags used to look up the localized text.
	 * @return The password rule description. */
	public abstract String getDescription(List<String> languageTags);

	/**
	 * Returns the set of operations supported by this password rule.
	 * 
	 * @return The set of supported operations.
	 */
	@Nonnull
	@NotEmpty
	public abstract EnumSet<Operation> getSupportedOperations();

}
