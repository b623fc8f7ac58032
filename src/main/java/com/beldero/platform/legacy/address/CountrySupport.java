package com.beldero.platform.legacy.address;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Helper class for country support.
 * 
 */
final class CountrySupport {

   /**
    * ISO 3166-1 two-letter country codes, must be all capitals.
    */
   private static Set<String> iso3166CountryCodes;

   /**
    * Lock down instantiation.
    */
   private CountrySupport() {
      // do nothing
   }

   /**
    * Loads the ISO 3166 two-letter country codes.
    */
   private static synchronized void loadCountryCodes() {
      if( iso3166CountryCodes != null ) {
         return;
      }

      // The JDK list holds upper-case codes, so lookups are case-sensitive and "us" is not valid.
      iso3166CountryCodes = new HashSet<>( Arrays.asList( Locale.getISOCountries() ) );
   }

   /**
    * Determines, based on the supplied ISO 3166-1 country code, whether that code is a valid ISO 3166-1 two-letter country
    * code.
    *
    * @param isoCountryCode
    *           the country code to be evaluated
    *
    * @return whether the country code is a valid ISO 3166-1 two-letter country code
    */
   static boolean isValidCountryCode( final @Nonnull @NotEmpty String isoCountryCode ) {
      // Lazy load on first use; the unsynchronized null check skips locking once the set exists,
      // and loadCountryCodes rechecks under the lock so concurrent first callers build the set
      // only once.
      if( iso3166CountryCodes == null ) {
         loadCountryCodes();
      }
      // Membership test only; a three-letter or numeric code is never in the set and returns
      // false.
      return iso3166CountryCodes.contains( isoCountryCode );

   }

}
