/*
 * Turns a JSON object into a GroupEntitlement. The base reader handles the shared resource fields,
 * and readResource then adds the plain string name. isReadable accepts only the entitlement media
 * type, and GroupReader uses this reader for each element of a group's entitlements array.
 */
package com.beldero.platform.group.core.group.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.group.core.group.GroupEntitlement;
import com.beldero.platform.group.core.group.GroupJsonSupport;
import com.beldero.platform.group.core.group.io.SupportedMediaType;
import com.google.common.net.MediaType;

import javax.json.JsonObject;
import javax.json.JsonString;

/**
 * Reads JSON encoded group entitlements.
 * 
 */
public class GroupEntitlementReader extends AbstractResourceReader<GroupEntitlement> {

    /** {@inheritDoc} */
    @Nonnull protected final GroupEntitlement createResource(@Nonnull MediaType mediaType) {
        return new GroupEntitlement();
    }

    /** {@inheritDoc} */
    @Nonnull public final Class<GroupEntitlement> getResourceType() {
        return GroupEntitlement.class;
    }

    /** {@inheritDoc} */
    public final boolean isReadable(@Nonnull MediaType mediaType) {
        return GroupJsonSupport.isMediaTypeSame(SupportedMediaType.GROUP_ENTITLEMENT_MT, mediaType);
    }

    /** {@inheritDoc} */
    @Nonnull public final GroupEntitlement readResource(@Nonnull MediaType mediaType, @Nonnull JsonObject resourceBody) {
        GroupEntitlement entitlement = super.readResource(mediaType, resourceBody);
        JsonString nameProp = resourceBody.getJsonString(JsonConstants.NAME_PROP);
        // The name is a single JSON string here, unlike a group's name array. When the helper
        // flags it as empty or null, setName is skipped and the entitlement keeps whatever name
        // the base reader left.
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(nameProp)) {
            entitlement.setName(nameProp.getString());
        }
        return entitlement;
    }
}
