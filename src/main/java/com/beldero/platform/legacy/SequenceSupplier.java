/*
 * Narrows Guava's Supplier to Long values, adding no methods of its own.
 */
package com.beldero.platform.legacy;

import com.google.common.base.Supplier;

public interface SequenceSupplier  extends Supplier<Long>{

}
