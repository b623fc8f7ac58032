/*
 * Builds a PersonRequest from a JSON object. The base reader fills the realm-scoped fields first,
 * then this reader adds the registrant reference, the packageId, code and codeKind taken from the
 * nested servicePackageRequest object, and the top-level justification. Property names come from
 * PersonRequestConstants, shared with PersonRequestWriter, so the two stay in step.
 */
package com.beldero.platform.user.core.person.request.io.json;

import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.CODE_KIND_PROP;
import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.CODE_PROP;
import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.JUSTIFICATION_PROP;
import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.PACKAGE_ID_PROP;
import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.REGISTRANT_PROP;
import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.SERVICE_PKG_REQ_PROP;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.user.core.person.PersonJsonSupport;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.beldero.platform.user.core.person.request.PersonRequest;
import com.google.common.net.MediaType;

import javax.json.JsonObject;
import javax.json.JsonString;

/**
 * JSON Reader for a PersonRequest.
 */
public class PersonRequestReader extends AbstractRealmScopedResourceReader<PersonRequest> {

	/**
	 * {@inheritDoc}
	 */
	@Nonnull
	@Override
	protected final PersonRequest createResource(@Nonnull final MediaType mediaType) {
		// Returns a new, empty request whatever the media type; every property starts null or
		// zero.
		return new PersonRequest();
	}

	/**
	 * {@inheritDoc}
	 */
	@Nonnull
	@Override
	protected final PersonRequest readResource(@Nonnull final MediaType mediaType, @Nonnull final JsonObject json) {
		// The base reader's result is the instance that each step below fills in and that the
		// method finally returns.
		final PersonRequest personRequest = super.readResource(mediaType, json);

		// Registrant
		final ResourceReference registrant = readResourceReference(json.getJsonObject(REGISTRANT_PROP));
		// An absent registrant leaves the field null rather than passing null to setRegistrant,
		// whose parameter is marked @Nonnull.
		if (null != registrant) {
			personRequest.setRegistrant(registrant);
		}

		// PackageId
		personRequest.setPackageId(PersonJsonSupport.readResourceObj(json, SERVICE_PKG_REQ_PROP, PACKAGE_ID_PROP));

		// Code
		String codeString = PersonJsonSupport.readResourceObj(json, SERVICE_PKG_REQ_PROP, CODE_PROP);
		// codeKind is looked up only when a code is present, so a codeKind sent without a code is
		// dropped. The writer keeps the same rule. codeString is reused to hold the kind.
		if (codeString != null) {
			personRequest.setCode(codeString);
			// Code kind
			codeString = PersonJsonSupport.readResourceObj(json, SERVICE_PKG_REQ_PROP, CODE_KIND_PROP);
			if (codeString != null) {
				personRequest.setCodeKind(codeString);
			}
		}

		// Justification
		final JsonString justification = json.getJsonString(JUSTIFICATION_PROP);
		// Only a justification that passes this check reaches setJustification, which stores it
		// trimmed.
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(justification)) {
			personRequest.setJustification(justification.getString());
		}
		return personRequest;
	}

	/**
	 * {@inheritDoc}
	 */
	@Nonnull
	public final Class<PersonRequest> getResourceType() {
		return PersonRequest.class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Nonnull
	public final boolean isReadable(@Nonnull final MediaType mediaType) {
		// Only the media type decides readability; it must match PERSON_REQUEST_MT.
		return PersonJsonSupport.isMediaTypeSame(SupportedMediaType.PERSON_REQUEST_MT, mediaType);
	}
}
