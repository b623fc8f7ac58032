package com.beldero.core.http.service.core.io.jsonp;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.support.constraint.Nonnull;
import com.google.common.net.MediaType;

import javax.json.JsonObject;

/**
 * Base JSON reader of a realm-scoped resource: adds the realm.
 *
 * @param <T> the resource type
 */
public abstract class AbstractRealmScopedResourceReader<T extends AbstractRealmScopedResource>
        extends AbstractResourceReader<T> {

    @Override
    protected T readResource(@Nonnull MediaType mediaType, @Nonnull JsonObject json) {
        // The base fields come first; the realm is set on top of them.
        T resource = super.readResource(mediaType, json);
        // An absent or empty realm keeps whatever createResource set, so a default can live there.
        String realm = readString(json, "realm");
        if (realm != null) {
            resource.setRealm(realm);
        }
        return resource;
    }
}
