package com.beldero.platform.service.core.service;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.google.common.base.Objects;

/**
 * Value object that contains a business unique code name value and a business unit scope. 
 */
public final class Code {
  private final String code;
  private final String businessUnit;

  /**
   * Constructor.
   * 
   * @param newCode the code name, e.g. CAMBRIDGE-PLANT-1 or 4071
   * @param bu the business unit for the code, e.g. HR
   */
  public Code(@Nonnull @NotEmpty String newCode, @Nonnull @NotEmpty String bu) {
    code = newCode;
    businessUnit = bu;
  }
  
  /**
   * @return Returns the code.
   */
  @Nonnull
  @NotEmpty
  public String getCode() {
    return code;
  }

  /**
   * @return Returns the businessUnit.
   */
  @Nonnull
  @NotEmpty
  public String getBusinessUnit() {
    return businessUnit;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    
    // Any non-Code argument, including null, fails instanceof and yields false, so null never
    // reaches the casts below.
    if (obj instanceof Code == false) {
      return false;
    }

    Code other = (Code)obj;
    
    // Both parts must match: the same code under two business units gives two distinct codes, and
    // case matters because String.equals is used.
    return (getCode().equals(other.getCode()) &&
        getBusinessUnit().equals(other.getBusinessUnit()));
  }
  
  @Override
  public int hashCode() {
    // Hashes exactly the two fields compared in equals, so equal codes always share a hash and
    // work as map or set keys.
    return Objects.hashCode(
        getCode(),
        getBusinessUnit());
  }
     
  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("code", code)
        .add("businessUnit", businessUnit)
        .toString();
  }
}
