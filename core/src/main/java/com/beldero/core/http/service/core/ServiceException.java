/*
 * Unchecked exception that carries a service status code besides the message and cause. The I/O
 * exceptions use "framework", and the error writer copies the code into the body's "code" member.
 */
package com.beldero.core.http.service.core;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;

/** An error of a service call, with a namespaced service status code such as "framework". */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String serviceStatusCode;

    public ServiceException(@Nonnull String serviceStatusCode, @Nullable String message) {
        // Delegates with a null cause.
        this(serviceStatusCode, message, null);
    }

    public ServiceException(@Nonnull String serviceStatusCode, @Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
        this.serviceStatusCode = serviceStatusCode;
    }

    @Nonnull
    public String getServiceStatusCode() {
        return serviceStatusCode;
    }
}
