package com.beldero.platform.http.agent.cleartrust;

/**
 * The token has expired and the login redirect has been sent.
 */
public class AuthenticationRequiredException extends ForcedRedirectException {
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by process only after handleLoginRedirect has sent the login redirect.
	 */
	public AuthenticationRequiredException(String message) {
		super(message);
	}
}
