/*
 * Signals that a redirect response was already sent, so the caller must stop handling the request
 * and write nothing more.
 */
package com.beldero.platform.http.agent.cleartrust;

/**
 * Used to indicate processing stopped because a redirect was performed.
 * 
 */
public class ForcedRedirectException extends Exception {
	private static final long serialVersionUID = 1L;

	public ForcedRedirectException() {
		super();
	}

	/**
	 * Passes the flags straight to Exception; writableStackTrace false skips filling in the stack
	 * trace.
	 */
	public ForcedRedirectException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ForcedRedirectException(String message, Throwable cause) {
		super(message, cause);
	}

	public ForcedRedirectException(String message) {
		super(message);
	}

	public ForcedRedirectException(Throwable cause) {
		super(cause);
	}
}
