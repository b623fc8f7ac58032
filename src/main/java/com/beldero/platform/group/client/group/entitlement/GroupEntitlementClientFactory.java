/*
 * Creates group entitlement clients for one service URL by supplying a fresh
 * GroupEntitlementClientBuilder, giving it JSON readers and writers for service errors and for
 * entitlements, and then building it into a client.
 */
package com.beldero.platform.group.client.group.entitlement;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.group.core.group.io.json.GroupEntitlementReader;
import com.beldero.platform.group.core.group.io.json.GroupEntitlementWriter;

/**
 * Factory responsible for building client instances for the entitlements of groups.
 */
public class GroupEntitlementClientFactory extends BaseResourceClientFactory<GroupEntitlementClientBuilder, GroupEntitlementClientImpl> {

    /**
     * @param serviceUrl base service url to be used in all requests.
     */
    public GroupEntitlementClientFactory(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    @Override
    protected @Nonnull
    GroupEntitlementClientBuilder newBuilder() {
        return new GroupEntitlementClientBuilder();
    }

    @Override
    protected @Nonnull
    GroupEntitlementClientImpl buildResourceClient(@Nonnull GroupEntitlementClientBuilder builder) {
        // Readers must be registered before build(), the step that creates the client; the error
        // reader sits beside the entitlement reader so that error bodies can be read as well as
        // entitlements.
        builder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(new GroupEntitlementReader());
        // Writers mirror the readers, one for service errors and one for the entitlement bodies
        // that add sends.
        builder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(new GroupEntitlementWriter());
        return builder.build();
    }
}
