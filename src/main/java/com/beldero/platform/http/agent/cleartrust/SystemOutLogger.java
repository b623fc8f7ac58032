/*
 * Prints each message to standard output as the level, a space and the message, followed by the
 * stack trace when a Throwable is given.
 */
package com.beldero.platform.http.agent.cleartrust;

/**
 * Writes every message, and the stack trace when one is given, to standard output.
 */
public class SystemOutLogger implements Logger {

	@Override
	public boolean isDebugEnabled() {
		// This always returns true, so callers that check it before debug output always produce
		// that output.
		return true;
	}

	@Override
	public void debug(String message) {
		log("DEBUG", message, null);
	}

	@Override
	public void info(String message) {
		log("INFO", message, null);
	}

	@Override
	public void warn(String message) {
		log("WARN", message, null);
	}

	@Override
	public void warn(String message, Throwable t) {
		log("WARN", message, t);
	}

	@Override
	public void error(String message) {
		log("ERROR", message, null);
	}

	@Override
	public void error(String message, Throwable t) {
		log("ERROR", message, t);
	}

	private void log(String level, String message, Throwable t) {
		System.out.println(level + " " + message);
		if (t != null) {
			// The stack trace also goes to System.out, so it stays next to its message line.
			t.printStackTrace(System.out);
		}
	}
}
