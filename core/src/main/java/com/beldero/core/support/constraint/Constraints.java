package com.beldero.core.support.constraint;

/** Argument checks that return the checked value and throw {@link ConstraintViolationException} on failure. */
public final class Constraints {

    private Constraints() {
    }

    /**
     * Returns the same object, so the check can sit inside an assignment.
     */
    public static <T> T isNotNull(@Nullable T obj, @Nonnull String message) {
        if (obj == null) {
            throw new ConstraintViolationException(message);
        }
        return obj;
    }

    /** Checks that number &gt; threshold. */
    public static long isGreaterThan(long threshold, long number, @Nonnull String message) {
        // Threshold comes first: isGreaterThan(0, 5, m) returns 5, and isGreaterThan(0, 0, m)
        // throws.
        return check(number > threshold, number, message);
    }

    /** Checks that number &gt;= threshold. */
    public static long isGreaterThanOrEqual(long threshold, long number, @Nonnull String message) {
        return check(number >= threshold, number, message);
    }

    /** Checks that number &lt; threshold. */
    public static long isLessThan(long threshold, long number, @Nonnull String message) {
        return check(number < threshold, number, message);
    }

    /** Checks that lower &lt;= number &lt;= upper. */
    public static long numberInRangeInclusive(long lower, long upper, long number, @Nonnull String message) {
        // If lower is greater than upper, no number passes.
        return check(number >= lower && number <= upper, number, message);
    }

    /**
     * Only the message is thrown; the failing number is not added to it.
     */
    private static long check(boolean valid, long number, String message) {
        if (!valid) {
            throw new ConstraintViolationException(message);
        }
        return number;
    }
}
