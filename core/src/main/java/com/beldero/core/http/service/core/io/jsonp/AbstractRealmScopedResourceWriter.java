package com.beldero.core.http.service.core.io.jsonp;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.support.constraint.Nonnull;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

/**
 * Base JSON writer of a realm-scoped resource: adds the realm.
 *
 * @param <T> the resource type
 */
public abstract class AbstractRealmScopedResourceWriter<T extends AbstractRealmScopedResource>
        extends AbstractResourceWriter<T> {

    @Override
    protected JsonObjectBuilder writeResource(@Nonnull MediaType mediaType, @Nonnull T resource) {
        JsonObjectBuilder builder = super.writeResource(mediaType, resource);
        // A null realm is left out, and the reader skips an absent realm, so null round-trips as
        // null.
        JsonpSupport.addPropertyIfNonnullValue(builder, "realm", resource.getRealm());
        return builder;
    }
}
