/*
 * Reports writer failures as service exceptions with status code "framework". It has no
 * constructor that takes a cause.
 */
package com.beldero.core.http.service.core.io;

import com.beldero.core.http.service.core.ServiceException;

/** An entity could not be written. */
public class EntityWriterException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public EntityWriterException(String message) {
        super("framework", message);
    }
}
