package com.beldero.platform.authn.core.password.validation;

import com.beldero.core.support.constraint.Nullable;

/**
 * Defines the outcome of a password policy rule validation.
 *
 */
public class PasswordPolicyRuleValidation {

  /**
   * Both fields start unset: pass is false and the description is null until the setters are
   * called.
   */
  private boolean pass;
  private String ruleDescription;

  /**
   * passed the validation.
   *
   * @return true if passed, false otherwise
   */
  public boolean isPass() {
    return pass;
  }

  /**
   * Sets the results of the rule pass.
   *
   * @param newPass true if password passed, false otherwise
   */
  public void setPass(boolean newPass) {
    this.pass = newPass;
  }

  /**
   * Description of the rule validated against.
   *
   * @return the description
   */
  public @Nullable String getRuleDescription() {
    return ruleDescription;
  }

  /**
   * Sets the description of the rule for which the password was tested.
   *
   * @param description description of rule
   */
  public void setRuleDescription(final String description) {
    this.ruleDescription = description;
  }

}
