package com.beldero.core.http.service.core;

import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nonnull;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

/** Ordered sort fields; earlier fields sort first. */
public final class SortCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    /** No sorting. */
    public static final SortCriteria NONE = new SortCriteria(ImmutableList.<SortField>of());

    /**
     * Always an ImmutableList, because only NONE and build() construct instances, so the getter
     * can hand it out directly.
     */
    private final List<SortField> sortFields;

    private SortCriteria(List<SortField> sortFields) {
        this.sortFields = sortFields;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The sort fields in precedence order; read-only. */
    public List<SortField> getSortFields() {
        return sortFields;
    }

    public enum Order { ASCENDING, DESCENDING }

    /** A field name and its order. */
    public static final class SortField implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String fieldName;
        private final Order sortOrder;

        /**
         * Package-private, so sort fields come only from the builder.
         */
        SortField(String fieldName, Order sortOrder) {
            this.fieldName = fieldName;
            this.sortOrder = sortOrder;
        }

        public String getFieldName() {
            return fieldName;
        }

        public Order getSortOrder() {
            return sortOrder;
        }
    }

    /** Collects sort fields in call order. */
    public static final class Builder {

        /**
         * Duplicates are kept in call order: "a" then "-a" gives two entries.
         */
        private final ImmutableList.Builder<SortField> fields = ImmutableList.builder();

        /** Adds a field from a token: "+name" ascending, "-name" descending, no sign ascending. */
        public Builder parseSortField(@Nonnull @NotEmpty String token) {
            // Only one leading sign is stripped: "--a" sorts descending on "-a", "+-a" ascending
            // on "-a", and "-" alone gives an empty name.
            if (token.startsWith("-")) {
                fields.add(new SortField(token.substring(1), Order.DESCENDING));
            } else {
                fields.add(new SortField(token.startsWith("+") ? token.substring(1) : token, Order.ASCENDING));
            }
            return this;
        }

        /**
         * May be called again; each result holds every field added so far.
         */
        public SortCriteria build() {
            return new SortCriteria(fields.build());
        }
    }
}
