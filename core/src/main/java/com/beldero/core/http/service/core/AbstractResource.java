package com.beldero.core.http.service.core;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of the resources: common fields, fluent setters returning {@code T}, identity (id, version) helpers.
 *
 * @param <T> the concrete resource type
 */
@MappedSuperclass
@SuppressWarnings("unchecked")
public abstract class AbstractResource<T extends AbstractResource> implements Resource {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;
    private Long version;
    private String creator;
    /**
     * Primitive, so an unset instant reads as 0, never null.
     */
    private long creationInstant;
    private String creatorApplicationId;

    protected AbstractResource() {
    }

    @Nullable
    public String getId() {
        return id;
    }

    public T setId(@Nullable String id) {
        this.id = id;
        // The cast holds only when the subclass passes its own class as T, as in "class Foo
        // extends AbstractResource<Foo>".
        return (T) this;
    }

    @Nullable
    public Long getVersion() {
        return version;
    }

    public T setVersion(@Nullable Long version) {
        this.version = version;
        return (T) this;
    }

    @Nullable
    public String getCreator() {
        return creator;
    }

    public T setCreator(@Nullable String creator) {
        this.creator = creator;
        return (T) this;
    }

    public long getCreationInstant() {
        return creationInstant;
    }

    public T setCreationInstant(long instant) {
        this.creationInstant = instant;
        return (T) this;
    }

    @Nullable
    public String getCreatorApplicationId() {
        return creatorApplicationId;
    }

    public T setCreatorApplicationId(@Nullable String appId) {
        this.creatorApplicationId = appId;
        return (T) this;
    }

    /** Adds the base fields to the helper and returns it. */
    protected Objects.ToStringHelper populateToStringHelper(Objects.ToStringHelper helper) {
        return helper.add("id", id).add("version", version).add("creator", creator)
                .add("creatorAppId", creatorApplicationId).add("creation", creationInstant);
    }

    /** Hash of the resource identity (id, version). */
    protected int getResourceIdentityHashCode() {
        // Uses the same fields as isResourceIdentityEqual, so equal resources hash alike.
        return Objects.hashCode(id, version);
    }

    /** True when {@code other} is an instance of {@code type} with the same id and version. */
    protected boolean isResourceIdentityEqual(@Nonnull Class<?> type, @Nullable Object other) {
        if (other == this) {
            return true;
        }
        // The type should be a Resource type, since other is cast to Resource once it is an
        // instance of it.
        if (other == null || !type.isInstance(other)) {
            return false;
        }
        Resource o = (Resource) other;
        // Two resources with null id and null version count as equal, as do an instance of type
        // and one of its subclasses with the same id and version.
        return Objects.equal(id, o.getId()) && Objects.equal(version, o.getVersion());
    }

    @Override
    public String toString() {
        return populateToStringHelper(Objects.toStringHelper(this)).toString();
    }
}
