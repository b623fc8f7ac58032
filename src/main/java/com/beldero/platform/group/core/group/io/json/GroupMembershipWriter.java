package com.beldero.platform.group.core.group.io.json;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractResourceWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.group.core.group.Group;
import com.beldero.platform.group.core.group.GroupJsonSupport;
import com.beldero.platform.group.core.group.GroupMembership;
import com.beldero.platform.group.core.group.io.SupportedMediaType;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

/**
 * Writes a group membership as JSON.
 * 
 */
public class GroupMembershipWriter extends AbstractResourceWriter<GroupMembership> {

    /**
     * Gets the media type for writing out a group with entitlements.
     * 
     * @return media type for writing out a group with entitlements
     */
    private MediaType getGroupWithEntitlementsMediaType() {
        // Builds the group media type with the include-entitlements parameter set to true, which
        // is the switch GroupWriter checks before writing entitlements.
        String mediaType =
                SupportedMediaType.GROUP_MT.value() + ";" + SupportedMediaType.PARAM_INCLUDE_ENTITLEMENTS.value() + "="
                        + SupportedMediaType.PARAM_VALUE_TRUE.value();
        return MediaType.parse(mediaType);
    }

    /**
     * Write out a group.
     * 
     * This method works in conjunction with {@link #writeResource(MediaType, GroupMembership)} to enable all of the possible combinations where a group, entitlements or
     * just the group reference may be desired.
     * 
     * Please see {@link #writeResource(MediaType, GroupMembership)} for more information.
     * 
     * @param group the group to write
     * @param objectBuilder the JSON document being written out
     * @param requestedFormat the requested format for the created JSON
     */
    private void writeGroup(@Nullable Group group, @Nonnull JsonObjectBuilder objectBuilder, @Nonnull MediaType requestedFormat) {
        // A membership without a group writes no group property at all.
        if (group == null) {
            return;
        }

        JsonObjectBuilder groupBuilder = null;
        GroupWriter groupWriter = new GroupWriter();
        // The group-and-entitlements check comes first, so it wins when both include parameters
        // are true; swapping the branches would drop entitlements in that case.
        if (GroupJsonSupport.isExpectedMediaTypeParameterNameAndValue(requestedFormat, SupportedMediaType.PARAM_INCLUDE_GROUP_AND_ENTITLEMENTS.value(),
                SupportedMediaType.PARAM_VALUE_TRUE.value())) {
            groupBuilder = groupWriter.writeResource(getGroupWithEntitlementsMediaType(), group);
        } else if (GroupJsonSupport.isExpectedMediaTypeParameterNameAndValue(requestedFormat, SupportedMediaType.PARAM_INCLUDE_GROUP.value(),
                SupportedMediaType.PARAM_VALUE_TRUE.value())) {
            // The plain group media type carries no include-entitlements parameter, so GroupWriter
            // omits entitlements here.
            groupBuilder = groupWriter.writeResource(MediaType.parse(SupportedMediaType.GROUP_MT.value()), group);
        } else {
            // Without either include parameter only a reference of type group, with the group's id
            // and realm, is written.
            ResourceReference groupReference = new ResourceReference(group.getId(), "group", group.getRealm());
            writeResourceReference(JsonConstants.GROUP_PROP, groupReference, objectBuilder);
            // Returning here matters because groupBuilder is still null on this path and adding it
            // would fail.
            return;
        }

        objectBuilder.add(JsonConstants.GROUP_PROP, groupBuilder);
    }

    /** {@inheritDoc} */
    @Nonnull public final Class<GroupMembership> getResourceType() {
        return GroupMembership.class;
    }

    /** {@inheritDoc} */
    public final boolean isWritable(@Nullable Class candidateType, @Nonnull MediaType mediaType) {
        return GroupJsonSupport.isMediaTypeSame(SupportedMediaType.GROUP_MEMBERSHIP_MT, mediaType);
    }

    /**
     * {@inheritDoc}
     * 
     * When writing a group membership, the following behaviors MAY be used:
     * 
     * if requestedFormat contains the parameter and value pair "includeGroup"-"true" parameters then the full group object will be written out, but NOT with the
     * group entitlements.
     * 
     * if requestedFormat contains the parameter and value pair "includeGroupAndEntitlements"-"true" then the full group object PLUS the group entitlements will be
     * written out. if both "includeGroup"-"true" AND "includeGroupAndEntitlements"-"true" are specified, the entitlements WILL be written out and
     * includeGroupAndEntitlements will take precedence.
     * 
     * if the "includeGroup"-"true" parameter and value pair is NOT contained within requestedFormat then ONLY a reference for the group will be written.
     */
    @Nonnull public final JsonObjectBuilder writeResource(@Nonnull MediaType requestedFormat, @Nonnull GroupMembership membership) {
        JsonObjectBuilder objectBuilder = super.writeResource(requestedFormat, membership);

        // The same requested format drives both the group detail level and, through it, whether
        // entitlements appear.
        writeGroup(membership.getGroup(), objectBuilder, requestedFormat);

        writeResourceReference(JsonConstants.MEMBER_PROP, membership.getMember(), objectBuilder);

        return objectBuilder;
    }
}
