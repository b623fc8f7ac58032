package com.beldero.core.http.service.client;

/**
 * Unchecked exception for a client-side error, such as a URI template that cannot be expanded.
 */
public class ClientException extends RuntimeException {

    /**
     * Explicit, so the serialized form does not rest on a computed default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     *
     * @param message the detail message
     */
    public ClientException(String message) {
        super(message);
    }
}
