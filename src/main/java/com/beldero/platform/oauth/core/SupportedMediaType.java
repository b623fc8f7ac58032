/*
 * Lists the media types this OAuth code accepts: four versioned vendor JSON types and plain JSON.
 * Each constant keeps one string, and JsonpSupport.isMediaTypeSame compares it to an incoming type
 * by exact string equality.
 */
package com.beldero.platform.oauth.core;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

public enum SupportedMediaType {

	SUBJECT_MT("application/vnd.com.beldero.platform.oauth.subject.v1+json"),
	CERTIFICATE_GRANT_MT("application/vnd.com.beldero.platform.oauth.certificate.grant.v1+json"),
	CLIENT_SECRET_GRANT_MT("application/vnd.com.beldero.platform.oauth.client.secret.grant.v1+json"),
	TOKEN_MT("application/vnd.com.beldero.platform.oauth.token.v1+json"),
	
	//Used to validate JSON type media for result view
	JSON_MT("application/json");

	private final String value;
	
	private SupportedMediaType(@Nonnull @NotEmpty final String mt) {

	
		this.value = mt;
	}

	/**
	 * Returns the type exactly as declared, with no parameters, because the comparison is a plain
	 * equals.
	 */
	public String value() {
		return this.value;

	}
	
	

}
