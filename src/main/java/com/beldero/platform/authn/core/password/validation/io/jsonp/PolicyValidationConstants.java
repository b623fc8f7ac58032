package com.beldero.platform.authn.core.password.validation.io.jsonp;

/**
 * String based constants for use in reading and writing the password policy validation response.
 *
 */
public final class PolicyValidationConstants {

  /**
   * These keys must match between the reader and the writer, or written responses read back empty.
   */
  static final String VALIDATION_RULES_PROP = "validationRules";
  static final String IS_PASSED_PROP = "isPassed";

  static final String DESC_PROP = "desc";
  static final String RULE_TYPE_PROP = "type";

  private PolicyValidationConstants() {}

}
