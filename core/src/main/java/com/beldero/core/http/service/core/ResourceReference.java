/*
 * A serializable, JPA-embeddable value of id, type and optional realm that points at another
 * resource. The JSON readers and writers carry it as an object with those three members, leaving
 * out the null ones.
 */
package com.beldero.core.http.service.core;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.MoreObjects;

import java.io.Serializable;

import javax.persistence.Embeddable;

/** A pointer {id, type, realm} to another resource. */
@Embeddable
public class ResourceReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String realm;

    /** For JPA. */
    protected ResourceReference() {
    }

    public ResourceReference(@Nonnull String id, @Nonnull String type) {
        // Delegates with a null realm.
        this(id, type, null);
    }

    public ResourceReference(@Nonnull String id, @Nonnull String type, @Nullable String realm) {
        this.id = id;
        this.type = type;
        this.realm = realm;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Nullable
    public String getRealm() {
        return realm;
    }

    @Override
    public String toString() {
        // omitNullValues drops null fields, so id "a", type "t" and no realm print as
        // ResourceReference{id=a, type=t}. Subclasses print under their own simple class name.
        return MoreObjects.toStringHelper(this).omitNullValues()
                .add("id", id).add("type", type).add("realm", realm).toString();
    }
}
