/*
 * Holds a timezone preference as a Java zone id plus an optional persistent id, with setters
 * returning this for chaining. Equality and hashing use only the id, so two instances with the
 * same javaId but different or missing ids are not equal, and an instance without an id equals
 * only itself.
 */
package com.beldero.platform.user.core.person;

import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import java.io.Serializable;

public final class TimeZoneInfo implements Serializable {
    private static final long serialVersionUID = -385822304509753250L;

    private Long id;
    
    private String javaId;

    public TimeZoneInfo() {
        
    }

    @Nullable
    public Long getId() {
        return id;
    }
    
    @Nullable
    public String getJavaId() {
        return javaId;
    }

    public TimeZoneInfo setJavaId(final String newJavaId) {
        this.javaId = newJavaId;
        return this;
    }

    public TimeZoneInfo setId(Long newId) {
        this.id = newId;
        return this;
    }

    @Override
    public int hashCode() {
        // Only the id feeds the hash, matching equals; all instances without an id share one hash
        // value.
        return Objects.hashCode(getId()); 
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TimeZoneInfo)) {
            return false;
        }
        final TimeZoneInfo other = (TimeZoneInfo)obj;
        // Compares ids null-safely, since the id is null after
        // Person.setPreferredTimezone.
        return getId() != null && getId().equals(other.getId());
    }
    
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
            .add("id", id)
            .add("javaId", javaId)
            .toString();
    }

}
