/*
 * Wraps a RuntimeAPIException as a checked exception; the only constructor makes it the cause, so
 * its stack trace is kept.
 */
package com.beldero.platform.http.agent.cleartrust;

import sirrus.runtime.RuntimeAPIException;

/**
 * Cleartrust exceptions from {@link sirrus.runtime.RuntimeAPI} based calls.
 * 
 */
public class CleartrustAgentException extends Exception {
	private static final long serialVersionUID = -3883680721640713516L;

	public CleartrustAgentException(RuntimeAPIException e) {
		super(e);
	}
}
