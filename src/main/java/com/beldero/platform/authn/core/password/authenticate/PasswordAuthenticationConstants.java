package com.beldero.platform.authn.core.password.authenticate;

/**
 * Constants for authentication via password.
 */
public final class PasswordAuthenticationConstants {
    
    /** JSON property that represents the instant at which the authentication request was made. */
    final static String REQ_INSTANT_PROP = "instant";
    
    /** JSON property that represents the service that made the authentication request. */
    final static String REQ_SERVICE_PROP = "service";
    
    /** JSON property that represents authenticating subject id. */
    final static String SUBJECT_PROP = "subject";
    
    /** JSON property that represents authenticating subject's password. */
    final static String PASSWORD_PROP = "password";
    
    /** JSON property that represents authenticating subject's IP address. */
    final static String SUBJECT_INET_PROP = "subjectInet";
    
    
    /** JSON property that represents the authentication result. */
    final static String RESULT_PROP = "result";
    
    /** JSON property that represents the instant at which authentication occurred. */
    final static String AUTHN_INSTANT_PROP = "instant";
    
    /** JSON property that contains the original authentication request. */
    final static String REQUEST_PROP = "request";
    
    /** Constructor. */
    private PasswordAuthenticationConstants() {}

}
