package com.beldero.core.support.constraint;

/** Thrown when a value breaks a constraint. */
public class ConstraintViolationException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    /**
     * It is unchecked, so callers need not declare it.
     */
    public ConstraintViolationException(String message) {
        super(message);
    }
}
