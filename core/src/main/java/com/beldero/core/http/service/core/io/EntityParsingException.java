package com.beldero.core.http.service.core.io;

/** The entity has a syntax error; the message names its line and column. */
public class EntityParsingException extends EntityReaderException {

    private static final long serialVersionUID = 1L;

    public EntityParsingException(long line, long column, Throwable cause) {
        // Line and column survive only in the message text; no getters keep them.
        super("Unable to parse entity at line " + line + ", column " + column, cause);
    }
}
