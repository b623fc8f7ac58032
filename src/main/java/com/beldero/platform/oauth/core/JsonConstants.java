/*
 * Property names used as keys when grant types, subjects and tokens are read from or written to
 * JSON. Several values match keys in Constants, such as "type", "clientId" and "access_token", so
 * both classes name the same fields. The private constructor keeps the class from being
 * instantiated.
 */
package com.beldero.platform.oauth.core;

/**
 * Utility class to house any common constants used for JSON implementation .
 *
 */
public final class JsonConstants {
	
	public static final String PROP_TOKEN_LIFE_TIME = "tokenLifeTime";
	public static final String PROP_GRANT_TYPE = "type";
	public static final String PROP_CLIENT_ID = "clientId";
	public static final String PROP_CLIENT_SECRET = "clientSecret";
	public static final String PROP_PUBLIC_KEY ="publicKey";
	public static final String PROP_ACCESS_TOKEN = "access_token";
	public static final String PROP_EXPIRES_IN = "expires_in";
	public static final String PROP_TOKEN_TYPE = "token_type";
	public static final String PROP_SUBJECT_ID = "subjectId";
	public static final String PROP_APPLICATION_ID = "applicationId";
	
	public static final String PROP_EXPIRATION_TIME = "expirationTime";
	public static final String PROP_ISSUE_TIME = "issueTime";
	private JsonConstants() {
		//prevents instantiation
	}
}
