/*
 * Builds a GroupMembershipClientImpl by copying the base settings onto a new client and then
 * setting three URI templates derived from the service base URL. Two of them address one group's
 * memberships and a single membership of that group. The third addresses the collection of all
 * memberships and is the only one built from getResourceCollectionPath.
 */
package com.beldero.platform.group.client.group.membership;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.google.common.net.MediaType;

/**
 * Builds group membership clients; besides the base settings it sets the URI templates of the
 * memberships of one group and of the group-independent "/memberships" collection.
 */
public class GroupMembershipClientBuilder extends BaseResourceClientBuilder<GroupMembershipClientBuilder, GroupMembershipClientImpl> {

    private static final String RESOURCE_COLLECTION_PATH = "/memberships";

    protected final @Nonnull
    @NotEmpty
    String getResourceCollectionPath() {
        return RESOURCE_COLLECTION_PATH;
    }

    protected final @Nonnull
    MediaType getResourceRepresentation() {
        return GroupMembershipClientImpl.GROUP_MEMBERSHIP_MT;
    }

    @Override
    public final @Nonnull
    GroupMembershipClientImpl build() {
        final GroupMembershipClientImpl client = populateBaseBuilder(new GroupMembershipClientImpl());
        try {
            // The "/groups" part is written literally because this builder's collection path is
            // "/memberships"; the result is {base}/groups{/groupId}/memberships.
            final UriTemplate groupMembershipsUriTemplate = UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal("/groups")
                    .path(UriTemplateBuilder.var("groupId"))
                    .literal("/memberships")
                    .build();
            client.setGroupMembershipsUriTemplate(groupMembershipsUriTemplate);
            // Built from the group template, so groupId g1 and membershipId m2 expand to
            // {base}/groups/g1/memberships/m2.
            client.setGroupMembershipUriTemplate(
                    UriTemplate.buildFromTemplate(groupMembershipsUriTemplate).path(UriTemplateBuilder.var("membershipId")).build());
            // This template has no variables and is simply {base}/memberships.
            client.setMembershipCollectionUriTemplate(
                    UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal(getResourceCollectionPath()).build());
        } catch (MalformedUriTemplateException e) {
            // A malformed base URL becomes a ClientException that carries only the message.
            throw new ClientException(e.getMessage());
        }
        return client;
    }
}
