package com.beldero.platform.oauth.core;

/**
 * Utility class to house any common constants used for OAuth implementation .
 *
 */
public final class Constants {
	
	/*
	 * Certificate used to logon 
	 */
	public static final String CERTIFICATE = "X-Client-Cert";
	
	public static final String CERTIFICATE_INPUT ="cert";
	
	/*
	 * The requestor id
	 */
	public static final String REQUESTOR = "_INTERNAL_REQUESTOR_ID";
		
	/*
	 * Grant type request attribute .
	 */
	public static final String GRANT_TYPE_ATTRIBUTE = "_INTERNAL_GRANT_TYPE";
	/*
	 * X509 Certificate request attribute name 
	 */
	public static final String X509_REQUEST_ATTRIBUTE_NAME = "javax.servlet.request.X509Certificate";

	/**
	 * Names for the client credentials when passed as request parameters; the x-prefixed names
	 * below are their header counterparts.
	 */
	public static final String CLIENT_ID = "clientId";
	public static final String CLIENT_SECRET = "clientSecret";
	
	public static final String X_CLIENT_ID = "x-client-id";
	public static final String X_CLIENT_SECRET = "x-client-secret";
	public static final String X_REQUESTOR = "x-requestor";
	public static final String X_CUID = "x-cuid";
	
	public static final String GRANT_TYPE = "type";
	public static final String PUBLIC_KEY ="publicKey";
	public static final String ACCESS_TOKEN = "access_token";
	
	/**
	 * Grant type values; CERTIFICATE_GRANTTYPE is the literal word, distinct from the CERTIFICATE
	 * header name above.
	 */
	public static final String CLIENT_CREDENTIALS_GRANTTYPE = "client_credentials";
	public static final String CERTIFICATE_GRANTTYPE = "certificate";
	public static final String APPLICATION_ID = "applicationId";
	/**
	 * Private constructor with a final class keeps this a holder of constants only.
	 */
	private Constants() {
		//prevents instantiation
	}
}
