package com.beldero.platform.authn.core.policy;

/**
 * Status flags used to describe the state of an authentication policy.
 */
public enum AuthenticationPolicyStatus {
  /**
   * Stored by name, so renaming a constant breaks rows already saved.
   */
  ACTIVE,

  INACTIVE,

  DELETED
}
