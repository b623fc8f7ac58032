/*
 * Checks that the Constraints helpers return the checked value as a long when it passes, including
 * at an inclusive bound, and throw ConstraintViolationException carrying the caller's message when
 * it fails.
 */
package com.beldero.core.support.constraint;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import org.testng.annotations.Test;

public class ConstraintsTest {

    @Test
    public void checksReturnTheValueOrThrowWithTheMessage() {
        assertEquals(Constraints.numberInRangeInclusive(0, 10, 10, "range"), 10L);
        assertEquals(Constraints.isGreaterThanOrEqual(5, 5, "min"), 5L);
        ConstraintViolationException e = expectThrows(ConstraintViolationException.class,
                () -> Constraints.isGreaterThan(0L, 0L, "port must be positive"));
        assertEquals(e.getMessage(), "port must be positive");
        // Both bounds are strict here, so equal values fail isGreaterThan and isLessThan.
        expectThrows(ConstraintViolationException.class, () -> Constraints.isLessThan(65536L, 65536L, "port"));
        expectThrows(ConstraintViolationException.class, () -> Constraints.isNotNull(null, "null"));
    }
}
