/*
 * Adapts the agent's Logger interface to a Tomcat JULI Log by passing each call through to the
 * same-level method of the wrapped log, with the message and any Throwable unchanged.
 */
package com.beldero.platform.http.plugin.tomcat;

import com.beldero.platform.http.agent.cleartrust.Logger;

import org.apache.juli.logging.Log;

/**
 * Hands the agent's log to the Tomcat container log.
 */
public class TomcatLogger implements Logger {

    private final Log log;

    public TomcatLogger(final Log log) {
        this.log = log;
    }

    @Override
    public boolean isDebugEnabled() {
        // Follows the container's log configuration, so debug output appears only when the wrapped
        // log has debug enabled.
        return log.isDebugEnabled();
    }

    @Override
    public void debug(String message) {
        log.debug(message);
    }

    @Override
    public void info(String message) {
        log.info(message);
    }

    @Override
    public void warn(String message) {
        log.warn(message);
    }

    @Override
    public void warn(String message, Throwable t) {
        log.warn(message, t);
    }

    @Override
    public void error(String message) {
        log.error(message);
    }

    @Override
    public void error(String message, Throwable t) {
        log.error(message, t);
    }
}
