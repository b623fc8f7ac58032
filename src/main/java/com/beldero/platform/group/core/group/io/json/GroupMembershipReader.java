/*
 * Reads a group membership from JSON. The base reader supplies the shared fields, then a fresh
 * GroupReader parses the nested group object and the member is read as a resource reference. Both
 * parts are optional and are set only when present.
 */
package com.beldero.platform.group.core.group.io.json;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractResourceReader;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.group.core.group.Group;
import com.beldero.platform.group.core.group.GroupJsonSupport;
import com.beldero.platform.group.core.group.GroupMembership;
import com.beldero.platform.group.core.group.io.SupportedMediaType;
import com.google.common.net.MediaType;

import javax.json.JsonObject;

/**
 * Reads group memberships in JSON format.
 * 
 */
public class GroupMembershipReader extends AbstractResourceReader<GroupMembership> {

    /** {@inheritDoc} */
    @Nonnull protected GroupMembership createResource(@Nonnull MediaType requestedMediaType) {
        return new GroupMembership();
    }

    /** {@inheritDoc} */
    @Nonnull public final Class<GroupMembership> getResourceType() {
        return GroupMembership.class;
    }

    /** {@inheritDoc} */
    public final boolean isReadable(@Nonnull MediaType mediaType) {
        return GroupJsonSupport.isMediaTypeSame(SupportedMediaType.GROUP_MEMBERSHIP_MT, mediaType);
    }

    /** {@inheritDoc} */
    @Nonnull public final GroupMembership readResource(@Nonnull MediaType mediaType, @Nonnull JsonObject resourceBody) {
        GroupMembership membership = super.readResource(mediaType, resourceBody);

        JsonObject groupProp = resourceBody.getJsonObject(JsonConstants.GROUP_PROP);
        if (groupProp != null) {
            GroupReader groupReader = new GroupReader();
            // The nested group is always parsed as the plain group media type without parameters,
            // whatever type the membership arrived with; GroupReader still reads any entitlements
            // array found inside it.
            MediaType groupMediaType = MediaType.parse(SupportedMediaType.GROUP_MT.value());
            Group group = groupReader.readResource(groupMediaType, groupProp);
            membership.setGroup(group);
        }

        ResourceReference member = readResourceReference(resourceBody.getJsonObject(JsonConstants.MEMBER_PROP));
        // A null reference, such as when the member property is absent, leaves the member as the
        // base reader left it rather than clearing it.
        if (member != null) {
            membership.setMember(member);
        }
        return membership;
    }
}
