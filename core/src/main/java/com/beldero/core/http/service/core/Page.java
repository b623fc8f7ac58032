package com.beldero.core.http.service.core;

import java.io.Serializable;

/** A page of results: a 1-based page number (the offset) and a page size. */
public final class Page implements Serializable {

    private static final long serialVersionUID = 1L;

    /** No pagination; compared by identity. */
    public static final Page ALL = new Page(1, Long.MAX_VALUE);

    /**
     * Counts pages, not items: offset 3 with size 20 covers items 41 to 60.
     */
    private final long offset;
    private final long size;

    /**
     * Both values are stored unchecked.
     */
    public Page(long offset, long size) {
        this.offset = offset;
        this.size = size;
    }

    /** The 1-based page number. */
    public long getOffset() {
        return offset;
    }

    public long getSize() {
        return size;
    }
}
