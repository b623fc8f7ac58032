package com.beldero.platform.authn.core.policy;

import com.google.common.base.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Represents a password lockout policy rule.
 */
@Entity
@Table(name = "PASS_LOCKOUT_RULE")
public final class PasswordLockoutRule extends AbstractAuthenticationPolicyRule {

  /**
   * Fixes the map key and the identity part of every lockout rule.
   */
  public static final String RULE_TYPE = "PasswordLockout";

  private static final long serialVersionUID = 5151207513923034869L;

  /** The number of failures to allow. */
  @Column(name = "FAILURES", nullable = false, scale = 5)
  private int failuresToLockout = 3;

  /** The window of time in which to monitor for login failures. */
  @Column(name = "FAILURE_WINDOW", nullable = false, scale = 5)
  private int failureWindow = 5;

  /** Time during which no login attempt is allowed after a lockout. */
  @Column(name = "LOCKOUT_WINDOW", nullable = false, scale = 5)
  private int lockoutWindow = 15;

  /** Constructor. */
  public PasswordLockoutRule() {
    setType(RULE_TYPE);
  }

  /** Number of failed authentications before lockout. */
  public int getFailuresToLockout() {
    return failuresToLockout;
  }

  /**
   * Set the number of failed authentications before lockout.
   * @param failures number of failures to allow without causing the user to be locked out
   * @return the rule instance for fluent chaining
   */
  public PasswordLockoutRule setFailuresToLockout(final int failures) {
    failuresToLockout = failures;
    return this;
  }

  /** The window of time in which failures are counted against the user. */
  public int getFailureWindow() {
    return failureWindow;
  }

  /**
   * The window of time in which failures are counted against the user.
   * @param failure time in which to monitor for failures
   * @return the rule instance for fluent chaining
   */
  public PasswordLockoutRule setFailureWindow(final int failure) {
    failureWindow = failure;
    return this;
  }

  /**
   * Time to prevent a user from attempting to reauthenticate upon a lockout.
   * @return the time to prevent logins
   */
  public int getLockoutWindow() {
    return lockoutWindow;
  }

  /**
   * Time that must expire before a user is allowed to login again after lockout.
   * @param window time to await before allowing locked out user to authenticate again
   * @return this rule for fluent chaining
   */
  public PasswordLockoutRule setLockoutWindow(final int window) {
    lockoutWindow = window;
    return this;
  }

  @Override
  public String toString() {
    return populateToStringHelper(Objects.toStringHelper(this))
        .add("failuresToLockout", failuresToLockout)
        .add("failureWindow", failureWindow)
        .add("lockoutWindow", lockoutWindow)
        .toString();
  }
}
