/*
 * Creates group membership clients for one service URL by supplying a fresh
 * GroupMembershipClientBuilder, giving it JSON readers and writers for service errors and for
 * memberships, and then building it into a client.
 */
package com.beldero.platform.group.client.group.membership;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.group.core.group.io.json.GroupMembershipReader;
import com.beldero.platform.group.core.group.io.json.GroupMembershipWriter;

/**
 * Factory responsible for building client instances for the memberships of groups.
 */
public class GroupMembershipClientFactory extends BaseResourceClientFactory<GroupMembershipClientBuilder, GroupMembershipClientImpl> {

    /**
     * @param serviceUrl base service url to be used in all requests.
     */
    public GroupMembershipClientFactory(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    @Override
    protected @Nonnull
    GroupMembershipClientBuilder newBuilder() {
        return new GroupMembershipClientBuilder();
    }

    @Override
    protected @Nonnull
    GroupMembershipClientImpl buildResourceClient(@Nonnull GroupMembershipClientBuilder builder) {
        // Readers must be registered before build(), the step that creates the client; the error
        // reader sits beside the membership reader so that error bodies can be read as well as
        // memberships.
        builder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(new GroupMembershipReader());
        // Writers mirror the readers, one for service errors and one for the membership bodies
        // that add sends.
        builder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(new GroupMembershipWriter());
        return builder.build();
    }
}
