/*
 * JSON property names and the person owner type value, shared by the security question reader and
 * writer. The private constructor keeps the class from being instantiated.
 */
package com.beldero.platform.authn.core.securityquestion.io.jsonp;

/**
 * 
 * Constants used in the implementation of JSON-P support for {@link SecurityQuestion}
 *
 */
public final class SecurityQuestionConstants
{
	public static final String OWNER_PROP = "owner";

	public static final String TYPE_PROP = "type";

	public static final String ID_PROP = "id";
	
	public static final String REALM_PROP = "realm";
	
	public static final String QUESTION_PROP = "question";

	/**
	 * These two names are the keys inside each object of the question array, not top-level
	 * properties.
	 */
	public static final String MAP_LANGUAGE_PROP = "lang";
	
	public static final String MAP_TEXT_PROP = "text";
	
	public static final String TYPE_PERSON = "person";
	
	private SecurityQuestionConstants()
	{
		
	}
}
