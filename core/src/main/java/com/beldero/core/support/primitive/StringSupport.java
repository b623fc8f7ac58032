package com.beldero.core.support.primitive;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;

/** String trimming helpers. */
public final class StringSupport {

    private StringSupport() {
    }

    /** Null stays null; otherwise the trimmed string, possibly empty. */
    @Nullable
    public static String trim(@Nullable String s) {
        // String.trim removes only chars up to U+0020, not all Unicode whitespace.
        return s == null ? null : s.trim();
    }

    /** Null or blank gives null; otherwise the trimmed string. */
    @Nullable
    public static String trimOrNull(@Nullable String s) {
        String t = trim(s);
        // For example, "  " gives null and " a " gives "a".
        return t == null || t.isEmpty() ? null : t;
    }

    /** Null gives ""; otherwise the trimmed string. */
    @Nonnull
    public static String trimOrEmpty(@Nullable String s) {
        // For example, null and "  " both give "".
        return s == null ? "" : s.trim();
    }
}
