package com.beldero.platform.http.agent.cleartrust;

/**
 * The logging the agent and the valve write to; hosts plug in their own.
 */
public interface Logger {

	/**
	 * The agent checks this before formatting most of its debug messages.
	 */
	boolean isDebugEnabled();

	void debug(String message);

	void info(String message);

	void warn(String message);

	void warn(String message, Throwable t);

	void error(String message);

	void error(String message, Throwable t);
}
