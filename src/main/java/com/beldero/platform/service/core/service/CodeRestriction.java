/*
 * Immutable pairing of an optional requestor type string with a required CodeType. Both values
 * feed equals and hashCode, so instances can act as map keys or set members.
 */
package com.beldero.platform.service.core.service;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

/**
 * Value object describing the various constraints of codes.
 */
public class CodeRestriction {
  
  /**
   * May be null; equals and hashCode treat two null requestor types as equal.
   */
  private final String requestorType;
  private final CodeType restriction;
  
  /**
   * Constructor.
   * 
   * @param type restriction of requestor
   * @param codeRestriction the type of code
   */
  public CodeRestriction(@Nullable String type, @Nonnull CodeType codeRestriction) {
    requestorType = type;
    restriction = codeRestriction;
  }

  /**
   * @return Returns the requestorType.
   */
  @Nullable
  public String getRequestorType() {
    return requestorType;
  }

  /**
   * @return Returns the restriction.
   */
  @Nonnull
  public CodeType getRestriction() {
    return restriction;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    
    if (obj instanceof CodeRestriction == false) {
      return false;
    }
    
    CodeRestriction that = (CodeRestriction)obj;
    
    // Objects.equal handles a null requestor type on either side, and the enum restriction can be
    // compared with == because each constant is a single instance. For example, (null, SITE)
    // equals (null, SITE) but not ("person", SITE).
    return 
        (Objects.equal(getRequestorType(), that.getRequestorType()) &&
            getRestriction() == that.getRestriction());
  }
  
  /**
   * Hashes the same two fields that equals compares, so equal restrictions always hash alike.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(
        getRequestorType(),
        getRestriction());
  }
      
  @Override
  public String toString() {
    return  Objects.toStringHelper(this)
      .add("requestorType", requestorType)
      .add("restriction", restriction)
      .toString();
  }
}
