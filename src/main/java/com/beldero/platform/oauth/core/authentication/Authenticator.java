package com.beldero.platform.oauth.core.authentication;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.domain.Subject;

/**
 * {@link Authenticator} is responsible for logging a grant type
 * based on the supported authentication used for a given resource .
 *
 */
public interface Authenticator<T> {

	/**
	 * This method will establish whether the grant type provided 
	 * in the request is valid.
	 *  
	 * @param request ,containing the grant type to be verified .
	 * @return true if the grant type is valid.
	 */
	boolean isValid(@Nonnull T request);
	
	 /**
     * This method will provide the grant type instance for the input resource.
     *  
     * @param resource ,containing the grant type .
     * @return the grant type for the input resource ,if supported else null.
     */
	@Nullable
	T getGrantType(final T resource);
	
	/**
	 * This method will return a valid subject based on
	 * the identity scheme.
	 * 
	 * @param request ,the grant type used for authentication .
	 * @return the subject ,else null.
	 */
	@Nullable
	Subject getSubject(@Nonnull T request);
	/**
	 * Populate any default data with regards to the resource .
	 *
	 * @param request to be populated.
	 */
	void populateDefaultInfo(@Nonnull T request);

}
