/*
 * Serialises a GroupEntitlement: the base writer builds the shared resource fields into a
 * JsonObjectBuilder, and the name is then added. GroupWriter calls this once per entitlement when
 * entitlements are requested.
 */
package com.beldero.platform.group.core.group.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.group.core.group.GroupEntitlement;
import com.beldero.platform.group.core.group.GroupJsonSupport;
import com.beldero.platform.group.core.group.io.SupportedMediaType;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

/**
 * Writes a group entitlement as JSON.
 * 
 */
public class GroupEntitlementWriter extends AbstractResourceWriter<GroupEntitlement> {

    /** {@inheritDoc} */
    @Nonnull public final Class<GroupEntitlement> getResourceType() {
        return GroupEntitlement.class;
    }

    /** {@inheritDoc} */
    public final boolean isWritable(@Nullable Class candidateType, @Nonnull MediaType mediaType) {
        // candidateType is not consulted; only the media type decides whether this writer applies.
        return GroupJsonSupport.isMediaTypeSame(SupportedMediaType.GROUP_ENTITLEMENT_MT, mediaType);
    }

    /** {@inheritDoc} */
    @Nonnull
    public final JsonObjectBuilder writeResource(@Nonnull MediaType requestedFormat, @Nonnull GroupEntitlement resource) {
        JsonObjectBuilder objectBuilder = super.writeResource(requestedFormat, resource);
        // The name goes out as a plain string and is left out entirely when it is null, rather
        // than written as JSON null.
        JsonpSupport.addPropertyIfNonnullValue(objectBuilder, JsonConstants.NAME_PROP, resource.getName());
        return objectBuilder;
    }
}
