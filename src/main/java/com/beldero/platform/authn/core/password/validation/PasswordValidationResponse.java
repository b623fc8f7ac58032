package com.beldero.platform.authn.core.password.validation;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class representing password validation response.
 */
public class PasswordValidationResponse implements Serializable {

  /**
   * Changing this value breaks deserialization of instances serialized with the old value.
   */
  private static final long serialVersionUID = 4302070215891827784L;

  /**
   * Adds, reads and the allPassed scan all lock this list, so concurrent callers see complete
   * entries.
   */
  private List<RuleValidation> ruleValidations =
      Collections.synchronizedList(new ArrayList<RuleValidation>());

  /**
   * Adds validation rule with pass flag and a description.
   *
   * @param ruleType        the type of rule
   * @param ruleDescription description of validation rule
   * @param rulePassed      whether validation of the rule passed
   */
  public void addRuleValidation(final String ruleType, final String ruleDescription,
      final boolean rulePassed) {
    synchronized (this.ruleValidations) {
      this.ruleValidations
          .add(new RuleValidation(ruleType, ruleDescription, rulePassed));
    }
  }

  /**
   * Returns rule validation responses.
   *
   * @return rule validations
   */
  public @Nullable List<RuleValidation> getRuleValidations() {
    synchronized (this.ruleValidations) {
      // The view is backed by the live list, so later adds show through it, and iterating it is
      // not done under the lock.
      return Collections.unmodifiableList(this.ruleValidations);
    }
  }

  /**
   * Returns whether password passed all validation rules.
   *
   * @return true if password passed all rules, false otherwise
   */
  public boolean allPassed() {
    synchronized (this.ruleValidations) {
      for (RuleValidation rule : this.ruleValidations) {
        if (!rule.isPassed()) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Models individual rule for validation.
   */
  public final class RuleValidation implements Serializable {

    private static final long serialVersionUID = 477136179091510868L;

    private final String type;
    private final String description;
    private final boolean passed;

    /**
     * Creates validation entry for a rule.
     *
     * @param ruleType        rule type
     * @param ruleDescription description of validation rule
     * @param rulePassed      whether validation of the rule passed
     */
    public RuleValidation(@Nonnull @NotEmpty final String ruleType,
        @Nonnull @NotEmpty final String ruleDescription, final boolean rulePassed) {
      this.type = ruleType;
      this.description = ruleDescription;
      this.passed = rulePassed;
    }

    /**
     * Returns the rule type.
     *
     * @return rule type
     */
    public final @Nonnull @NotEmpty String getType() {
      return type;
    }

    /**
     * Returns the rule description.
     *
     * @return the description
     */
    public @Nonnull @NotEmpty String getDescription() {
      return description;
    }

    /**
     * Returns whether validation of the rule passed.
     *
     * @return true if passed, false otherwise
     */
    public boolean isPassed() {
      return passed;
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(description, passed, type);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      RuleValidation other = (RuleValidation) obj;
      // Two entries with equal fields from different responses are not equal.
      if (!getOuterType().equals(other.getOuterType())) {
        return false;
      }
      return Objects.equal(this.type, other.type)
          && Objects.equal(this.description, other.description)
          && Objects.equal(this.passed, other.passed);
    }

    private PasswordValidationResponse getOuterType() {
      return PasswordValidationResponse.this;
    }
  }


  @Override
  public String toString() {
    StringBuilder response = new StringBuilder();
    // This loop does not take the list lock, unlike the other readers.
    for (RuleValidation rule : ruleValidations) {
      response
          .append(rule.getType() + ": " + rule.isPassed() + "-" + rule.getDescription() + "\n");
    }
    return response.toString();
  }


}
