package com.beldero.platform.legacy.address;

import com.beldero.core.http.service.core.Resource;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * Class that represents a physical or street address.
 * 
 */
public final class Address implements Serializable {

   /**
    * Serial UID.
    */
   private static final long serialVersionUID = -4934576488555259804L;

   /**
    * Address line 1.
    */
   private String address1;

   /**
    * Address line 2.
    */
   private String address2;

   /**
    * Address line 3.
    */
   private String address3;

   /**
    * City.
    */
   private String city;

   /**
    * State.
    */
   private String state;

   /**
    * Postal/zip code.
    */
   private String postal;

   /**
    * Country ISO 3166 alpha-2 code.
    */
   private String countryCode;

   /**
    * Address owner.
    */
   private Resource owner;

   /**
    * Returns the 1st line of the address.
    *
    * @return 1st line of the address.
    */
   public String getAddress1() {
      return address1;
   }

   /**
    * Sets the 1st line of the address.
    *
    * @param newAddress1
    *           1st line of the address.
    *
    * @return this address
    */
   public Address setAddress1( final String newAddress1 ) {
      // Setters store a trimmed value and turn blank input into null, so getters never return
      // empty or padded strings; each setter returns this so calls can be chained.
      address1 = StringSupport.trimOrNull( newAddress1 );
      return this;
   }

   /**
    * Returns the 2nd line of the address.
    *
    * @return 2nd line of the address.
    */
   public String getAddress2() {
      return address2;
   }

   /**
    * Sets the 2nd line of the address.
    *
    * @param newAddress2
    *           2nd line of the address.
    *
    * @return this address
    */
   public Address setAddress2( final String newAddress2 ) {
      address2 = StringSupport.trimOrNull( newAddress2 );
      return this;
   }

   /**
    * Returns the 3rd line of the address.
    *
    * @return 3rd line of the address
    */
   public String getAddress3() {
      return address3;
   }

   /**
    * Sets the 3rd line of the address.
    *
    * @param newAddress3
    *           3rd line of the address
    *
    * @return this address
    */
   public Address setAddress3( final String newAddress3 ) {
      address3 = StringSupport.trimOrNull( newAddress3 );
      return this;
   }

   /**
    * Returns the city.
    *
    * @return city
    */
   public String getCity() {
      return city;
   }

   /**
    * Sets the city of this address.
    *
    * @param newCity
    *           city of this address
    *
    * @return this address
    */
   public Address setCity( final String newCity ) {
      city = StringSupport.trimOrNull( newCity );
      return this;
   }

   /**
    * Returns the state of this address
    *
    * @return state of this address
    */
   public String getState() {
      return state;
   }

   /**
    * Sets the state of this address.
    *
    * @param newState
    *           state of this address
    *
    * @return this address
    */
   public Address setState( final String newState ) {
      state = StringSupport.trimOrNull( newState );
      return this;
   }

   /**
    * Returns the postal code of this address.
    *
    * @return postal code of this address
    */
   public String getPostal() {
      return postal;
   }

   /**
    * Sets the postal code of this address.
    *
    * @param newPostal
    *           postal code of this address
    *
    * @return this address
    */
   public Address setPostal( final String newPostal ) {
      postal = StringSupport.trimOrNull( newPostal );
      return this;
   }

   /**
    * Returns the two-letter ISO 3166 country code for the country of this address.
    *
    * @return ISO 3166 two-letter country code for the country of this address.
    */
   public String getCountry() {
      return countryCode;
   }

   /**
    * Returns the resource that owns this address or null if no owner was specified.
    *
    * @return resource that owns this address or null
    */
   public Resource getOwner() {
      return owner;
   }

   /**
    * Sets the owner of this address.
    *
    * @param parent
    *           resource that owns this address
    *
    * @return this address
    */
   public Address setOwner( final Resource parent ) {
      // The owner is stored as given with no trimming or checks; passing null clears it.
      owner = parent;
      return this;
   }

   /**
    * Sets the two-letter ISO 3166 country code for the country of this address.
    *
    * @param newCountryCode
    *           two-letter ISO 3166 country code for the country of this address
    *
    * @return this address
    *
    * @throws IllegalArgumentException
    *            thrown if the supplied country code is not a 2-letter ISO 3166 country code
    */
   public Address setCountry( final String newCountryCode ) {
      // A null or blank code clears the country without validation; only a non-blank code is
      // checked, and it is checked after trimming, so " us " is rejected but " US " is accepted
      // and stored as "US".
      if( StringSupport.trimOrNull( newCountryCode ) != null
            && !CountrySupport.isValidCountryCode( StringSupport.trimOrNull( newCountryCode ) ) ) {
         throw new IllegalArgumentException( "Invalid ISO 3166 country code: " + newCountryCode );
      }
      // Trimming again here stores the same value that was validated above, so no surrounding
      // whitespace reaches the field.
      countryCode = StringSupport.trimOrNull( newCountryCode );
      return this;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString() {
      // The ISO field is labelled "country" to match getCountry and setCountry rather than the
      // field name.
      final Objects.ToStringHelper builder =
         Objects.toStringHelper( this ).add( "address1", address1 ).add( "address2", address2 ).add( "address3", address3 )
                .add( "city", city ).add( "state", state ).add( "postal", postal ).add( "country", countryCode );

      // Only the owner's id is printed, and only when an owner is set, so toString never
      // dereferences a null owner.
      if( owner != null ) {
         builder.add( "owner", owner.getId() );
      }

      return builder.toString();
   }
}
