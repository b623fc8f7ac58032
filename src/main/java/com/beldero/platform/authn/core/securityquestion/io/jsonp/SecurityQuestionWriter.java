/*
 * Builds the JSON form of a SecurityQuestion. writeResource starts from the base writer's object,
 * then adds the owner reference and the question text. The text is written as an array of objects
 * that each hold a language and a text property. These are the same names the reader expects, so
 * written output can be read back.
 */
package com.beldero.platform.authn.core.securityquestion.io.jsonp;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.authn.core.securityquestion.SecurityQuestion;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/**
 * 
 * Writes {@link SecurityQuestion} instances by providing JSON-P support
 *
 */
public class SecurityQuestionWriter
	extends AbstractRealmScopedResourceWriter<SecurityQuestion>
{
	
	/**
	 * The property is added even when the map is null or empty, and then holds an empty array.
	 * Entry order follows the map's iteration order, and a HashMap does not fix that order.
	 */
	private void writeMultiLingualStringMap(@Nonnull @NotEmpty String propertyName, @Nullable Map<String,String> map, @Nonnull @NotEmpty String keyName, @Nonnull @NotEmpty String valueName, @Nonnull JsonObjectBuilder builder)
	{
		JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
		if (map != null && !map.isEmpty()) {
			for(Map.Entry<String,String> entry : map.entrySet()) {
				JsonObjectBuilder jsonObject = Json.createObjectBuilder();
				// Key and value go through the same helper, so each entry object is built the same
				// way for both properties.
				JsonpSupport.addPropertyIfNonnullValue(jsonObject, keyName, entry.getKey());
				JsonpSupport.addPropertyIfNonnullValue(jsonObject, valueName, entry.getValue());
				arrayBuilder.add(jsonObject);
			}
		}
		builder.add(propertyName,arrayBuilder);
		
	}
	
	@Override
	protected JsonObjectBuilder writeResource(@Nonnull MediaType mediaType,@Nonnull SecurityQuestion question)
	{
		JsonObjectBuilder builder = super.writeResource(mediaType, question);
		writeResourceReference(SecurityQuestionConstants.OWNER_PROP, question.getOwner(), builder);
		writeMultiLingualStringMap(SecurityQuestionConstants.QUESTION_PROP,question.getQuestion(), SecurityQuestionConstants.MAP_LANGUAGE_PROP, SecurityQuestionConstants.MAP_TEXT_PROP, builder);
		return builder;
	}


	/**
	 * Only the media type decides the result; the class argument is ignored.
	 */
	public boolean isWritable(@Nullable Class clazz, @Nonnull MediaType mediaType)
	{
		return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(SupportedMediaType.SECURITY_QUESTION_MT,mediaType);
	}

	@Nonnull
	public Class getResourceType()
	{
		return SecurityQuestion.class;
	}
}
