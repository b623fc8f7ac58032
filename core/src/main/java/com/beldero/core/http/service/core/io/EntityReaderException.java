/*
 * Reports reader failures as service exceptions, always with status code "framework"; the error
 * writer maps them to status 400.
 */
package com.beldero.core.http.service.core.io;

import com.beldero.core.http.service.core.ServiceException;

/** An entity could not be read. */
public class EntityReaderException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public EntityReaderException(String message) {
        super("framework", message);
    }

    protected EntityReaderException(String message, Throwable cause) {
        super("framework", message, cause);
    }
}
