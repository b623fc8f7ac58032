package com.beldero.platform.authn.core.password.authenticate;

import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;

/**
 * A user/client request to be authenticated via a password.
 */
public class PasswordAuthenticationRequest {
    
    /** Instant, in milliseconds from the epoch, at which the request was made. */
    private long requestInstant;
    
    /** User-agent or client service that created the login request. */
    private String requestorService;
    
    /** Subject id to authenticate. */
    private String subject;
    
    /** Password used for authentication. */
    private String password;
    
    /** IP address from which the requesting subject is originating. */
    private String subjectInetAddress;
    
    /** Constructor. */
    public PasswordAuthenticationRequest() {
        // Defaults to the creation time, so a request read from JSON without an instant carries
        // the time it was parsed.
        requestInstant = System.currentTimeMillis();
    }

    /**
     * Gets the instant, in milliseconds from the epoch, at which the request was made.
     * 
     * @return instant, in milliseconds from the epoch, at which the request was made
     */
    public long getRequestInstant() {
        return requestInstant;
    }

    /**
     * Sets the instant, in milliseconds from the epoch, at which the request was made.
     * 
     * @param instant instant, in milliseconds from the epoch, at which the request was made
     * 
     * @return the request object 
     */
    public PasswordAuthenticationRequest setRequestInstant(long instant) {
        requestInstant = instant;
        return this;
    }

    /**
     * Gets the user-agent or client service that created this login request.
     * 
     * @return user-agent or client service that created this login request
     */
    @Nullable public String getRequestorService() {
        return requestorService;
    }

    /**
     * Sets the user-agent or client service that created this login request.
     * 
     * @param service user-agent or client service that created this login request
     * 
     * @return the request object
     */
    public PasswordAuthenticationRequest setRequestorService(@Nullable String service) {
        // Trims, and turns a blank value into null, so a whitespace-only service is treated as
        // absent.
        this.requestorService = StringSupport.trimOrNull(service);
        return this;
    }

    /**
     * Gets the id of the requesting subject.
     * 
     * @return id of the requesting subject
     */
    @Nullable public String getSubject() {
        return subject;
    }

    /**
     * Sets the id of the subject being authenticated.
     * 
     * @param authnSubject id of the subject being authenticated
     * 
     * @return the request object
     */
    public PasswordAuthenticationRequest setSubject(String authnSubject) {
        // Stored as given with no trimming, unlike the service and password.
        this.subject = authnSubject;
        return this;
    }

    /**
     * Gets the password used to authenticate the subject.
     * 
     * @return password used to authenticate the subject
     */
    @Nullable public String getPassword() {
        return password;
    }

    /**
     * Sets the password to use to authenticate the subject.
     * 
     * @param authnPassword password to use to authenticate the subject
     * 
     * @return the request object
     */
    public PasswordAuthenticationRequest setPassword(@Nullable String authnPassword) {
        // Trims the password, so leading or trailing spaces are dropped before authentication and
        // "  abc " becomes "abc".
        this.password = StringSupport.trimOrNull(authnPassword);
        return this;
    }

    /**
     * Gets the IP address of the requesting subject.
     * 
     * @return IP address of the requesting subject
     */
    @Nullable public String getSubjectInetAddress() {
        return subjectInetAddress;
    }

    /**
     * Sets the IP address of the requesting subject.
     * 
     * @param address IP address of the requesting subject
     * 
     * @return the request object
     */
    public PasswordAuthenticationRequest setSubjectInetAddress(String address) {
        // Stored as given with no trimming or address check.
        this.subjectInetAddress = address;
        return this;
    }
    
}
