package com.beldero.platform.http.agent.cleartrust;

/**
 * The user may not see the requested resource; the valve answers 403.
 */
public class UserNotAuthorizedException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Also thrown when a login redirect cannot be built.
	 */
	public UserNotAuthorizedException(String message) {
		super(message);
	}
}
