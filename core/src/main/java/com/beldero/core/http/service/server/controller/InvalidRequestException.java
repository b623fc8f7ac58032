/*
 * Exception for an invalid request; it passes the service status code and message up to
 * ServiceException and keeps no state of its own.
 */
package com.beldero.core.http.service.server.controller;

import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;

/** The request is invalid (HTTP 400). */
public class InvalidRequestException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public InvalidRequestException(@Nonnull String serviceStatusCode, @Nonnull String message) {
        super(serviceStatusCode, message);
    }
}
