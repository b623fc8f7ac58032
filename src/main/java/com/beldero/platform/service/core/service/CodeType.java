package com.beldero.platform.service.core.service;

/**
 * Type of code.
 */
public enum CodeType {
  /**
   * A plant code, e.g. 1.
   */
  SITE,
  /**
   * A cubicle or location code for a physical site.
   */
  LOCATION,
  /**
   * An invalid code type.
   */
  INVALID,
  /**
   * A code is missing.
   */
  MISSING;
}
