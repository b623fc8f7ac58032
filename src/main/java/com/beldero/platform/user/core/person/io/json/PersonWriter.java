/*
 * Builds the JSON form of a Person on top of the base realm-scoped writer's builder, using the
 * same keys PersonReader reads. Null values are omitted, and phones are written from a fixed list
 * of supported types. The main address goes out as a one-entry addresses array only when it has
 * content. The name object is always present, even when it has no members.
 */
package com.beldero.platform.user.core.person.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.legacy.address.Address;
import com.beldero.platform.legacy.phone.Phones;
import com.beldero.platform.user.core.person.Person;
import com.beldero.platform.user.core.person.PersonJsonSupport;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.google.common.net.MediaType;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class PersonWriter extends AbstractRealmScopedResourceWriter<Person> {

	/**
	 * Each name part is added only when non-null, so a person with no name parts yields an empty
	 * object.
	 */
	private JsonObjectBuilder writeName(Person inPerson) {
		JsonObjectBuilder builder = Json.createObjectBuilder();
		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.PREFIX_NAME_PROP, inPerson.getNamePrefix());
		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.GIVEN_NAME_PROP, inPerson.getGivenName());
		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.MIDDLE_NAME_PROP, inPerson.getMiddleName());
		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.SURNAME_PROP, inPerson.getSurname());
		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.SUFFIX_NAME_PROP, inPerson.getNameSuffix());
		return builder;
	}

	/**
	 * Reads every value from the main address; the object is empty when no street, city, state,
	 * postal or country is set, which writeResource uses to leave addresses out.
	 */
	private JsonObject writeAddress(Person inPerson) {
		JsonObjectBuilder builder = Json.createObjectBuilder();
		JsonArray streets = writeStreets(inPerson.getMainAddress());
		if (streets != null && !streets.isEmpty()) {
			builder.add(JsonConstants.STREETS_PROP, streets);
		}

		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.CITY_PROP, inPerson.getMainAddress().getCity());

		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.STATE_PROP, inPerson.getMainAddress().getState());

		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.POSTAL_PROP, inPerson.getMainAddress()
						.getPostal());

		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.COUNTRY_PROP, inPerson.getMainAddress()
						.getCountry());
		return builder.build();
	}

	/**
	 * Null lines are dropped and the rest close up: with only address2 and address3 set, the array
	 * has two entries, which PersonReader maps back to address1 and address2.
	 */
	private JsonArray writeStreets(Address inAddress) {
		JsonArrayBuilder streets = Json.createArrayBuilder();
		if (inAddress.getAddress1() != null) {
			streets.add(inAddress.getAddress1());
		}
		if (inAddress.getAddress2() != null) {
			streets.add(inAddress.getAddress2());
		}
		if (inAddress.getAddress3() != null) {
			streets.add(inAddress.getAddress3());
		}
		return streets.build();
	}

	private void writePhones(Person inPerson, JsonObjectBuilder inBuilder) {
		String number;
		JsonArrayBuilder phonesJson = Json.createArrayBuilder();
		// Types are visited in the order of Phones.SUPPORTED_PHONE_TYPES, so the output order is
		// fixed; a number that trimOrNull turns into null is skipped, while a kept number is
		// written untrimmed.
		for (String phoneType : Phones.SUPPORTED_PHONE_TYPES) {
			number = inPerson.getPhones().getByType(phoneType);
			if (StringSupport.trimOrNull(number) != null) {
				phonesJson.add(Json
						.createObjectBuilder()
						.add(JsonConstants.TYPE_PROP, phoneType)
						.add(JsonConstants.PHONE_NUMBER_PROP, number).build());
			}
		}
		JsonArray phones = phonesJson.build();
		// With no numbers, the phones key is left out instead of holding an empty array.
		if (!phones.isEmpty()) {
			inBuilder.add(JsonConstants.PHONES_PROP, phones);
		}
	}

	@Override
	protected JsonObjectBuilder writeResource(@Nonnull MediaType inMediaType,
			@Nonnull Person inPerson) {
		JsonObjectBuilder builder = super.writeResource(inMediaType, inPerson);

		if (inPerson.getStatus() != null) {
			// Status is written as its enum name in lower case, which PersonReader upper-cases
			// again to look it up.
			JsonpSupport.addPropertyIfNonnullValue(builder,
					JsonConstants.STATUS_PROP, inPerson.getStatus().name()
							.toLowerCase());
		}
		builder.add(JsonConstants.NAME_OBJ, writeName(inPerson));

		JsonArrayBuilder addresses = Json.createArrayBuilder();
		JsonObject addressJson = writeAddress(inPerson);
		// Only a non-empty address object is wrapped in the single-entry addresses array.
		if (addressJson.size() > 0) {
			addresses.add(addressJson);
			builder.add(JsonConstants.ADDRESSES_PROP, addresses);
		}

		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.PREF_LANG_PROP, inPerson.getPreferredLanguage());

		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.TIMEZONE_PROP, inPerson.getPreferredTimezone());

		writePhones(inPerson, builder);

		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.TITLE_PROP, inPerson.getJobTitle());

		JsonpSupport.addPropertyIfNonnullValue(builder,
				JsonConstants.EMAIL_PROP, inPerson.getEmail());

		if (inPerson.getOrganization() != null) {
			writeResourceReference(JsonConstants.ORGANIZATION_PROP,
					inPerson.getOrganization(), builder);
		}

		if (inPerson.getPreferredCurrency() != null) {
			// The currency goes out as its code, the same string form PersonReader passes to
			// setPreferredCurrency.
			JsonpSupport.addPropertyIfNonnullValue(builder,
					JsonConstants.CURRENCY_PROP, inPerson
							.getPreferredCurrency().getCode());
		}

		return builder;
	}

	@Nonnull
	public Class<Person> getResourceType() {
		return Person.class;
	}

	public boolean isWritable(@Nullable Class inResourceType,
			@Nonnull MediaType inMediaType) {
		// The resource class may be null and is ignored; the match rests on the person media type
		// alone.
		return PersonJsonSupport.isMediaTypeSame(SupportedMediaType.PERSON_MT,
				inMediaType);
	}
}
