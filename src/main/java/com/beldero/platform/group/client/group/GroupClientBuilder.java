/*
 * Builds a GroupClientImpl. populateBaseBuilder prepares the new client, then two URI templates
 * are made from the service base URL: one for the groups collection, and one that adds a groupId
 * path variable for a single group. A malformed template becomes a ClientException, so a bad base
 * URL fails when the client is built rather than on each call.
 */
package com.beldero.platform.group.client.group;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.google.common.net.MediaType;

/**
 * Builds group clients against the "/groups" collection and sets the URI templates the client
 * expands per call.
 */
public class GroupClientBuilder extends BaseResourceClientBuilder<GroupClientBuilder, GroupClientImpl> {

    private static final String RESOURCE_COLLECTION_PATH = "/groups";

    protected final @Nonnull
    @NotEmpty
    String getResourceCollectionPath() {
        return RESOURCE_COLLECTION_PATH;
    }

    protected final @Nonnull
    MediaType getResourceRepresentation() {
        return GroupClientImpl.GROUP_MT;
    }

    @Override
    public final @Nonnull
    GroupClientImpl build() {
        final GroupClientImpl client = populateBaseBuilder(new GroupClientImpl());
        try {
            final UriTemplate collectionUriTemplate = UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal(getResourceCollectionPath())
                    .build();
            client.setGroupCollectionUriTemplate(collectionUriTemplate);
            client.setGroupUriTemplate(UriTemplate.buildFromTemplate(collectionUriTemplate).path(UriTemplateBuilder.var("groupId")).build());
        } catch (MalformedUriTemplateException e) {
            throw new ClientException(e.getMessage());
        }
        return client;
    }
}
