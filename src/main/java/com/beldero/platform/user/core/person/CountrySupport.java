/*
 * Checks whether a string is one of the ISO 3166 two-letter country codes that
 * Locale.getISOCountries returns, building the lookup set on first use; matching is exact, so the
 * codes must be in the case the JDK uses.
 */
package com.beldero.platform.user.core.person;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Util class to provide ISO-3166 country support
 * 
 * Delegate validation to ISO-compliant java
 */
final class CountrySupport {
    private static Set<String> iso3166CountryCodes;

    private CountrySupport() {
    }

    private static synchronized void loadCountryCodes() {
        // The null check is repeated under the lock so that callers who both pass the unlocked
        // check in isValidCountryCode build the set only once.
        if (iso3166CountryCodes != null) {
            return;
        }

        iso3166CountryCodes = new HashSet<>(Arrays.asList(Locale.getISOCountries()));
    }

    static boolean isValidCountryCode(final @Nonnull @NotEmpty String isoCountryCode) {
        if (iso3166CountryCodes == null) {
            loadCountryCodes();
        }

        return iso3166CountryCodes.contains(isoCountryCode);
    }
}
