/*
 * Extends a resource reference with localized name and description maps keyed by language tag. The
 * hierarchy reader builds these values, and the hierarchy writer checks for this type to emit the
 * name and description arrays.
 */
package com.beldero.core.http.service.core;

import com.beldero.core.support.constraint.Nullable;

import java.util.Map;

/** A reference with its name and description, each keyed by language tag; used in hierarchies. */
public class NamedResourceReference extends ResourceReference {

    private static final long serialVersionUID = 1L;

    private Map<String, String> name;
    private Map<String, String> description;

    /**
     * Unlike the parent constructors, id may be null here. Both maps are stored as given, so later
     * changes made through the caller's map show through.
     */
    public NamedResourceReference(@Nullable String id, String type, String realm,
                                  @Nullable Map<String, String> name, @Nullable Map<String, String> description) {
        super(id, type, realm);
        this.name = name;
        this.description = description;
    }

    @Nullable
    public Map<String, String> getName() {
        return name;
    }

    /**
     * Stores the map by reference and returns this, so setters can be chained.
     */
    public NamedResourceReference setName(Map<String, String> langToText) {
        this.name = langToText;
        return this;
    }

    @Nullable
    public Map<String, String> getDescription() {
        return description;
    }

    public NamedResourceReference setDescription(Map<String, String> langToText) {
        this.description = langToText;
        return this;
    }
}
