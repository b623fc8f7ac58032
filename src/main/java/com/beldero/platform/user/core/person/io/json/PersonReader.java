/*
 * Reads a person from JSON. readResource lets the base realm-scoped reader fill the common fields,
 * then calls one private helper per area, each taking the JSON object and the Person it changes.
 * Most helpers skip properties that are absent or empty, so missing input keeps the person's
 * existing values instead of clearing them. An unknown status, or a country or currency code the
 * setter rejects, is logged as a warning and skipped rather than ending the read. Name parts come
 * from the nested name object, and address data comes only from the first address entry.
 */
package com.beldero.platform.user.core.person.io.json;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.user.core.person.Person;
import com.beldero.platform.user.core.person.PersonJsonSupport;
import com.beldero.platform.user.core.person.Status;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.google.common.base.Enums;
import com.google.common.base.Optional;
import com.google.common.net.MediaType;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonReader extends AbstractRealmScopedResourceReader<Person> {

	private final Logger log = LoggerFactory.getLogger(PersonReader.class);

	private void readStatus(@Nonnull JsonObject inSrc,
			@Nonnull Person inPerson) {
		JsonString jsonString = inSrc.getJsonString(JsonConstants.STATUS_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			// Enums.getIfPresent checks the upper-cased text without throwing, so valueOf below
			// runs only for a name known to exist; "active" becomes "ACTIVE" before the lookup,
			// and unknown text is logged and ignored.
			Optional<Status> optional = Enums.getIfPresent(Status.class,
					jsonString.getString().toUpperCase());
			if (optional.isPresent()) {
				inPerson.setStatus(Status.valueOf(jsonString.getString()
						.toUpperCase()));
			} else {
				log.warn("Invalid status value {} found...skipping status",
						jsonString);
			}
		}
	}

	/**
	 * The title property maps to the person's job title.
	 */
	private void readTitle(@Nonnull JsonObject inSrc, @Nonnull Person inPerson) {
		JsonString jsonString = inSrc.getJsonString(JsonConstants.TITLE_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			inPerson.setJobTitle(jsonString.getString());
		}
	}

	private void readGivenName(@Nonnull JsonObject inSrc,
			@Nonnull Person inPerson) {
		JsonString jsonString = inSrc
				.getJsonString(JsonConstants.GIVEN_NAME_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			inPerson.setGivenName(jsonString.getString());
		}
	}

	private void readSurName(@Nonnull JsonObject inSrc,
			@Nonnull Person inPerson) {
		JsonString jsonString = inSrc
				.getJsonString(JsonConstants.SURNAME_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			inPerson.setSurname(jsonString.getString());
		}
	}

	/**
	 * The name parts live in a nested object; without it no part is read, even if given or surname
	 * keys appear at the top level.
	 */
	private void readName(@Nonnull JsonObject inJson, @Nonnull Person inPerson) {
		JsonObject src = inJson.getJsonObject(JsonConstants.NAME_OBJ);
		if (src == null) {
			return;
		}

		JsonString jsonString = src
				.getJsonString(JsonConstants.PREFIX_NAME_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			inPerson.setNamePrefix(jsonString.getString());
		}

		readGivenName(src, inPerson);

		jsonString = src.getJsonString(JsonConstants.MIDDLE_NAME_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			inPerson.setMiddleName(jsonString.getString());
		}

		readSurName(src, inPerson);

		jsonString = src.getJsonString(JsonConstants.SUFFIX_NAME_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			inPerson.setNameSuffix(jsonString.getString());
		}
	}

	// Up to three street lines are kept; further entries are ignored.
	private void readStreets(@Nonnull Person inPerson,
			JsonArray inStreetsJsonObj) {
		// A missing or empty array leaves all three street lines as they were.
		if (inStreetsJsonObj == null || inStreetsJsonObj.isEmpty()) {
			return;
		}
		// Streets map by position: an array of four strings sets address1 to address3 from entries
		// 0 to 2 and logs a warning for the fourth; getString throws ClassCastException if an
		// entry is not a JSON string.
		final int ct = inStreetsJsonObj.size();
		inPerson.getMainAddress().setAddress1(inStreetsJsonObj.getString(0));
		if (ct > 1) {
			inPerson.getMainAddress().setAddress2(inStreetsJsonObj.getString(1));
		}
		if (ct > 2) {
			inPerson.getMainAddress().setAddress3(inStreetsJsonObj.getString(2));
		}
		if (ct > 3) {
			log.warn("Maximum allowed street addresses is 3.");
		}
	}

	private void readAddress(@Nonnull Person inPerson, JsonObject inSrc) {
		// A missing first address object means no address field is touched.
		if (inSrc == null) {
			return;
		}

		readStreets(inPerson, inSrc.getJsonArray(JsonConstants.STREETS_PROP));

		JsonString jsonString = inSrc
				.getJsonString(JsonConstants.CITY_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			inPerson.getMainAddress().setCity(jsonString.getString());
		}

		jsonString = inSrc.getJsonString(JsonConstants.STATE_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			inPerson.getMainAddress().setState(jsonString.getString());
		}

		jsonString = inSrc
				.getJsonString(JsonConstants.POSTAL_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			inPerson.getMainAddress().setPostal(jsonString.getString());
		}

		jsonString = inSrc
				.getJsonString(JsonConstants.COUNTRY_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			// setCountry may reject the code with IllegalArgumentException; catching it logs the
			// value and lets the rest of the person be read.
			try {
				inPerson.getMainAddress().setCountry(jsonString.getString());
			} catch (IllegalArgumentException iae) {
				log.warn(
						"country code {} is not an ISO 3166 country code..so skipping it.",
						jsonString.getString());
			}
		}
	}

	// Only the first address is mapped to the person's main address.
	private void readAddresses(@Nonnull JsonObject inSrc,
			@Nonnull Person inPerson) {
		JsonArray addressesJson = inSrc
				.getJsonArray(JsonConstants.ADDRESSES_PROP);
		// A missing or empty addresses array leaves the main address untouched; a first entry that
		// is not an object makes getJsonObject throw ClassCastException.
		if (addressesJson == null || addressesJson.isEmpty()) {
			return;
		}

		readAddress(inPerson, addressesJson.getJsonObject(0));
	}

	private void readEmail(@Nonnull JsonObject inSrc, @Nonnull Person inPerson) {
		JsonString jsonString = inSrc.getJsonString(JsonConstants.EMAIL_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
			inPerson.setEmail(jsonString.getString());
		}
	}

	private void readOrganization(@Nonnull JsonObject inSrc,
			@Nonnull Person inPerson) {
		ResourceReference orgResourceReference = readResourceReference(inSrc
				.getJsonObject(JsonConstants.ORGANIZATION_PROP));
		if (orgResourceReference != null) {
			inPerson.setOrganization(orgResourceReference);
		}
	}

	private void readPhones(@Nonnull JsonObject inSrc,
			@Nonnull Person inPerson) {
		JsonObject phoneJson;
		JsonArray phones = inSrc.getJsonArray(JsonConstants.PHONES_PROP);
		if (phones == null || phones.isEmpty()) {
			return;
		}

		// Each entry's type is lower-cased and its number is taken as is; an absent or empty type
		// or number is passed on as null, leaving setByType to handle it. For example {"type":
		// "Mobile", "number": "123"} calls setByType("mobile", "123").
		for (int i = 0; i < phones.size(); i++) {
			phoneJson = phones.getJsonObject(i);
			JsonString typeJsonString = phoneJson
					.getJsonString(JsonConstants.TYPE_PROP);
			JsonString numberJsonString = phoneJson
					.getJsonString(JsonConstants.PHONE_NUMBER_PROP);
			String type = null;
			if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(typeJsonString)) {
				type = typeJsonString.getString().toLowerCase();
			}
			String number = null;
			if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(numberJsonString)) {
				number = numberJsonString.getString();
			}
			inPerson.getPhones().setByType(type, number);
		}
	}

	private void readPreferredTimezone(@Nonnull JsonObject inSrc,
			@Nonnull Person inPerson) {
		JsonString timezoneJsonString = inSrc
				.getJsonString(JsonConstants.TIMEZONE_PROP);
		// A missing timezone or language is only logged; the read goes on and the person keeps
		// whatever value it had.
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(timezoneJsonString)) {
			inPerson.setPreferredTimezone(timezoneJsonString.getString());
		} else {
			log.warn("Preferred timezone must be specified.");
		}
	}

	private void readPreferredLanguage(@Nonnull JsonObject inSrc,
			@Nonnull Person inPerson) {
		JsonString languageJsonString = inSrc
				.getJsonString(JsonConstants.PREF_LANG_PROP);
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(languageJsonString)) {
			inPerson.setPreferredLanguage(languageJsonString.getString());
		} else {
			log.warn("Preferred language must be specified.");
		}
	}

	private void readPreferredCurrency(@Nonnull JsonObject inSrc,
			@Nonnull Person inPerson) {
		JsonString currencyJsonString = inSrc
				.getJsonString(JsonConstants.CURRENCY_PROP);
		// Unlike language and timezone, a missing currency is skipped silently; only a code that
		// setPreferredCurrency rejects is logged.
		if (JsonpSupport.isJsonStringPropertyEmptyOrNull(currencyJsonString)) {
			return;
		}

		String currencyCode = currencyJsonString.getString();
		try {
			inPerson.setPreferredCurrency(currencyCode);
		} catch (IllegalArgumentException iae) {
			log.warn("Currency code {} is not an ISO 4217 code", currencyCode);
		}
	}

	@Nonnull
	@Override
	protected Person createResource(@Nonnull MediaType inMediaType) {
		// A new Person, whatever the media type.
		return new Person();
	}

	@Override
	protected Person readResource(@Nonnull MediaType inMediaType,
			@Nonnull JsonObject inJson) {
		Person person = super.readResource(inMediaType, inJson);

		// Each helper sets its own separate fields, so their order does not change the result;
		// only the order of the warnings follows it.
		readStatus(inJson, person);
		readTitle(inJson, person);
		readName(inJson, person);
		readAddresses(inJson, person);
		readEmail(inJson, person);
		readPhones(inJson, person);
		readOrganization(inJson, person);
		readPreferredLanguage(inJson, person);
		readPreferredTimezone(inJson, person);
		readPreferredCurrency(inJson, person);

		return person;
	}

	@Nonnull
	public Class<Person> getResourceType() {
		return Person.class;
	}

	public boolean isReadable(@Nonnull MediaType inMediaType) {
		// Accepts only media types that PersonJsonSupport treats as the person type; the
		// invitation reader checks the invitation type instead.
		return PersonJsonSupport.isMediaTypeSame(SupportedMediaType.PERSON_MT,
				inMediaType);
	}

}
