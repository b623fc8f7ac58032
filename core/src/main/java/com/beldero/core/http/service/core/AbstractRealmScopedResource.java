package com.beldero.core.http.service.core;

import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import javax.persistence.MappedSuperclass;

/**
 * Base of the resources that belong to a realm. The realm is not part of the identity.
 *
 * @param <T> the concrete resource type
 */
@MappedSuperclass
@SuppressWarnings("unchecked")
public abstract class AbstractRealmScopedResource<T extends AbstractRealmScopedResource>
        extends AbstractResource<T> implements RealmScopedResource {

    private static final long serialVersionUID = 1L;

    private String realm;

    @Nullable
    public String getRealm() {
        return realm;
    }

    public T setRealm(@Nullable String realm) {
        this.realm = realm;
        // Returns this as T for chaining; correct only when the subclass names itself as T.
        return (T) this;
    }

    @Override
    protected Objects.ToStringHelper populateToStringHelper(Objects.ToStringHelper helper) {
        // The realm shows only in toString; the identity helpers use id and version alone.
        return super.populateToStringHelper(helper).add("realm", realm);
    }
}
