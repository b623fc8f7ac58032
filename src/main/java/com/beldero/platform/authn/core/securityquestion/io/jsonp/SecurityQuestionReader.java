/*
 * Turns a JSON object into a SecurityQuestion. readResource first lets the base reader fill the
 * common realm-scoped fields, then adds the question text and the owner. The question array
 * becomes a language-to-text map, and the owner object becomes a resource reference. A property
 * that is absent or invalid leaves the matching field unset instead of failing the read.
 */
package com.beldero.platform.authn.core.securityquestion.io.jsonp;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.authn.core.securityquestion.SecurityQuestion;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

/**
 * 
 * Supports reading {@link SecurityQuestion}
 *
 */
public class SecurityQuestionReader
	extends AbstractRealmScopedResourceReader<SecurityQuestion>
{
	/**
	 * Returns null as soon as any entry lacks a language or text; an empty array yields an empty
	 * map, not null. A repeated language overwrites the earlier text. For example,
	 * [{"lang":"en","text":"Pet?"},{"lang":"fr"}] returns null because the second entry has no
	 * text.
	 */
	@Nullable
	private Map<String,String> unmarshallMultiLingualStringMap(@Nonnull JsonArray mapJsonArray)
	{
		Map<String, String> map = new HashMap<>();
		Iterator<JsonValue> iterator = mapJsonArray.iterator();
		while (iterator.hasNext()) {
			// An array element that is not a JSON object throws ClassCastException here.
			JsonObject multiLingualString = (JsonObject) iterator.next();
			if (JsonpSupport.isJsonStringPropertyEmptyOrNull(multiLingualString.getJsonString(SecurityQuestionConstants.MAP_LANGUAGE_PROP))
					|| JsonpSupport.isJsonStringPropertyEmptyOrNull(multiLingualString.getJsonString(SecurityQuestionConstants.MAP_TEXT_PROP))) {
				// any incomplete entry discards the whole map
				return null;
			}
			map.put(multiLingualString.getString(SecurityQuestionConstants.MAP_LANGUAGE_PROP), multiLingualString.getString(SecurityQuestionConstants.MAP_TEXT_PROP));
		}
		return map;
	}

	@Override
	@Nonnull
	protected SecurityQuestion createResource(@Nonnull MediaType mediaType)
	{
		return new SecurityQuestion();
	}

	public boolean isReadable(@Nonnull MediaType mediaType)
	{
		// This check uses the platform util JsonpSupport, written out in full because the imported
		// JsonpSupport has the same simple name.
		return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(SupportedMediaType.SECURITY_QUESTION_MT, mediaType);
	}

	@Nonnull
	public Class getResourceType()
	{
		return SecurityQuestion.class;
	}

	@Override
	@Nonnull
	public final SecurityQuestion readResource(@Nonnull final MediaType mediaType, @Nonnull JsonObject json)
	{
		SecurityQuestion securityQuestion = super.readResource(mediaType, json);

		JsonArray questionJson = json.getJsonArray(SecurityQuestionConstants.QUESTION_PROP);
		Map<String, String> questionTextMap ;
		if (questionJson != null) {
			questionTextMap = unmarshallMultiLingualStringMap(questionJson);
			// A null map means some entry was incomplete, so the question stays unset rather than
			// holding only part of the text.
			if (questionTextMap != null) {
				securityQuestion.setQuestion(questionTextMap);
			}
		}
		JsonObject ownerJson = json.getJsonObject(SecurityQuestionConstants.OWNER_PROP);
		// ownerJson can be null when the property is missing; the owner is set only when a
		// reference comes back.
		ResourceReference owner = readResourceReference(ownerJson);
		if ( owner != null ) {
			securityQuestion.setOwner(owner);
		}

		return securityQuestion;
	}
}
