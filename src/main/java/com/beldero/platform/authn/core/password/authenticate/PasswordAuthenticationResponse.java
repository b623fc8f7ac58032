package com.beldero.platform.authn.core.password.authenticate;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;

/**
 * Response to an authentication request.
 */
public class PasswordAuthenticationResponse {
    
    /** Result of the authentication request. */
    public static enum Result {
       /** The authentication succeeded. */
       SUCCESS,
       
       /** The subject is unknown. */
       UNKNOWN_SUBJECT,
       
       /** The password is bad. */
       BAD_PASSWORD,
       
       /** The account is locked. */
       LOCKED, 
       
       /** The password has expired. */
       EXPIRED,
       
       /** Some error occurred. */
       ERROR
    }

    /** Authentication request this is a response to. */
    private PasswordAuthenticationRequest authnRequest;
    
    /** Instant from epoch in milliseconds, that authentication occurred. */
    private long authnInstant;
    
    /** Result of the authentication. */
    private Result authnResult;

    /**
     * Gets the status indicating if the authentication was successful.
     * @return true if the authentication successful, false otherwise
     */
    public boolean isSuccessful() {
        // False while no result has been set, as well as for every result other than SUCCESS.
        return Result.SUCCESS.equals(authnResult);
    }

    /**
     * Gets the authentication request this is a response to.
     * 
     * @return authentication request this is a response to
     */
    @Nullable public PasswordAuthenticationRequest getAuthenticationRequest() {
        return authnRequest;
    }

    /**
     * Sets the authentication request this is a response to.
     * 
     * @param request authentication request this is a response to
     * 
     * @return the response object
     */
    public PasswordAuthenticationResponse setAuthenticationRequest(@Nonnull PasswordAuthenticationRequest request) {
        this.authnRequest = request;
        return this;
    }

    /**
     * Gets the instant, from the epoch in milliseconds, that the authentication occurred.
     * 
     * @return instant, from the epoch in milliseconds, that the authentication occurred
     */
    public long getAuthenticationInstant() {
        return authnInstant;
    }

    /**
     * Sets the instant, from the epoch in milliseconds, that the authentication occurred.
     * 
     * @param instant instant, from the epoch in milliseconds, that the authentication occurred
     * 
     * @return the response object
     */
    public PasswordAuthenticationResponse setAuthenticationInstant(long instant) {
        this.authnInstant = instant;
        return this;
    }
    
    /**
     * Gets the overall results of the authentication.
     * 
     * @return overall results of the authentication
     */
    @Nullable public Result getAuthenticationResult() {
        return authnResult;
    }
    
    /**
     * Sets the overall results of the authentication.
     * 
     * @param result  overall results of the authentication
     * 
     * @return the response object
     */
    public PasswordAuthenticationResponse setAuthenticationResult(@Nonnull Result result) {
        // Stored as given; the annotation alone does not stop null being set.
        this.authnResult = result;
        return this;
    }
    
}
