/*
 * Creates GroupClientBuilder instances for one service URL through the base factory. It registers
 * the error and group JSON readers and writers on each builder before the client is built.
 */
package com.beldero.platform.group.client.group;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.group.core.group.io.json.GroupReader;
import com.beldero.platform.group.core.group.io.json.GroupWriter;

/**
 * Factory responsible for building client instances for the group service.
 */
public class GroupClientFactory extends BaseResourceClientFactory<GroupClientBuilder, GroupClientImpl> {

    /**
     * @param serviceUrl base service url to be used in all requests.
     */
    public GroupClientFactory(@Nonnull @NotEmpty String serviceUrl) {
        super(serviceUrl);
    }

    @Override
    protected @Nonnull
    GroupClientBuilder newBuilder() {
        return new GroupClientBuilder();
    }

    @Override
    protected @Nonnull
    GroupClientImpl buildResourceClient(@Nonnull GroupClientBuilder builder) {
        // The error reader and writer are registered ahead of the group ones. Each add returns the
        // builder, so the calls chain.
        builder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(new GroupReader());
        builder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(new GroupWriter());
        // Called only after the readers and writers are registered, so the built client has them.
        return builder.build();
    }
}
