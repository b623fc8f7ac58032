/*
 * Turns a PersonRequest into a JSON object builder. The base writer emits the realm-scoped fields,
 * then justification and registrant are added at the top level when non-null. packageId, realm,
 * code and codeKind go into a nested servicePackageRequest object, the same place the reader looks
 * for them. Both writer and reader accept only the person-request media type.
 */
package com.beldero.platform.user.core.person.request.io.json;

import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.CODE_KIND_PROP;
import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.CODE_PROP;
import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.JUSTIFICATION_PROP;
import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.PACKAGE_ID_PROP;
import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.REGISTRANT_PROP;
import static com.beldero.platform.user.core.person.request.io.json.PersonRequestConstants.SERVICE_PKG_REQ_PROP;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.user.core.person.PersonJsonSupport;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.beldero.platform.user.core.person.request.PersonRequest;
import com.google.common.net.MediaType;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

/**
 * JSON Writer for a person request.
 */
public class PersonRequestWriter extends AbstractRealmScopedResourceWriter<PersonRequest> {

	/**
	 * Writes a service package request.
	 * 
	 * @param builder
	 *            The builder to add the service package request to.
	 * @param personRequest
	 *            The person request to read the values from.
	 */
	private void writeServicePackageRequest(@Nonnull final JsonObjectBuilder builder,
			@Nonnull final PersonRequest personRequest) {

		// The nested object gets its own builder and is attached to the outer builder only after
		// all its keys are added.
		final JsonObjectBuilder servicePackageRequestJson = Json.createObjectBuilder();
		// Add package Id
		if (null != personRequest.getPackageId()) {
			servicePackageRequestJson.add(PACKAGE_ID_PROP, personRequest.getPackageId());
		}

		// Add realm, falling back to the request's own realm
		if (null != personRequest.getPackageRealm()) {
			// For example, packageRealm "a" gives realm "a". With packageRealm null and request
			// realm "r", it gives "r". If both are null, no realm key is written.
			servicePackageRequestJson.add("realm", personRequest.getPackageRealm());
		} else if (null != personRequest.getRealm()) {
			servicePackageRequestJson.add("realm", personRequest.getRealm());
		}

		// Add code
		String code = StringSupport.trimOrNull(personRequest.getCode());
		// The code is checked again after trimming, even though setCode already trims. If it comes
		// back null, neither code nor codeKind is written.
		if (null != code) {
			servicePackageRequestJson.add(CODE_PROP, code);

			// CodeKind if code was set
			code = StringSupport.trimOrNull(personRequest.getCodeKind());
			// code now holds the trimmed codeKind, which is added only alongside a code.
			if (null != code) {
				servicePackageRequestJson.add(CODE_KIND_PROP, code);
			}
		}

		// The name SERVICE_PKG_REQ_PROP is the one the reader passes to
		// PersonJsonSupport.readResourceObj.
		builder.add(SERVICE_PKG_REQ_PROP, servicePackageRequestJson);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Nonnull
	protected final JsonObjectBuilder writeResource(@Nonnull final MediaType mediaType,
			@Nonnull final PersonRequest personRequest) {
		final JsonObjectBuilder builder = super.writeResource(mediaType, personRequest);

		// Justification is optional
		if (null != personRequest.getJustification()) {
			// Justification stays at the top level, not in the nested object, where the reader
			// reads it with getJsonString.
			JsonpSupport.addPropertyIfNonnullValue(builder, JUSTIFICATION_PROP, personRequest.getJustification());
		}
		// Registrant is optional
		if (null != personRequest.getRegistrant()) {
			// Written as a resource reference so the reader's readResourceReference can rebuild
			// it.
			writeResourceReference(REGISTRANT_PROP, personRequest.getRegistrant(), builder);
		}

		// Service Package Request is always written, possibly empty
		writeServicePackageRequest(builder, personRequest);

		// The caller builds the final JsonObject from this builder.
		return builder;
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
	public final boolean isWritable(@Nonnull final Class aClass, @Nonnull final MediaType mediaType) {
		// The aClass argument is not consulted; only a match with PERSON_REQUEST_MT counts.
		return PersonJsonSupport.isMediaTypeSame(SupportedMediaType.PERSON_REQUEST_MT, mediaType);
	}

}
