/*
 * Builds a GroupEntitlementClientImpl by copying the base builder settings onto a new client and
 * then setting two URI templates derived from the service base URL. One template is for a group's
 * entitlement collection and one is for a single entitlement beneath it. The single-entitlement
 * template is built from the collection template, so both share the same prefix.
 */
package com.beldero.platform.group.client.group.entitlement;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.google.common.net.MediaType;

/**
 * Builds group entitlement clients; besides the base settings it sets the URI templates of the
 * entitlements of one group.
 */
public class GroupEntitlementClientBuilder extends BaseResourceClientBuilder<GroupEntitlementClientBuilder, GroupEntitlementClientImpl> {

    private static final String RESOURCE_COLLECTION_PATH = "/groups";

    protected final @Nonnull
    @NotEmpty
    String getResourceCollectionPath() {
        return RESOURCE_COLLECTION_PATH;
    }

    protected final @Nonnull
    MediaType getResourceRepresentation() {
        return GroupEntitlementClientImpl.GROUP_ENTITLEMENT_MT;
    }

    @Override
    public final @Nonnull
    GroupEntitlementClientImpl build() {
        final GroupEntitlementClientImpl client = populateBaseBuilder(new GroupEntitlementClientImpl());
        try {
            // With service base URL {base} this yields {base}/groups{/groupId}/entitlements, and
            // expanding groupId g1 gives {base}/groups/g1/entitlements.
            final UriTemplate groupEntitlementsUriTemplate = UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal(getResourceCollectionPath())
                    .path(UriTemplateBuilder.var("groupId"))
                    .literal("/entitlements")
                    .build();
            client.setGroupEntitlementsUriTemplate(groupEntitlementsUriTemplate);
            // Appending the entitlementId path variable gives
            // {base}/groups{/groupId}/entitlements{/entitlementId}.
            client.setGroupEntitlementUriTemplate(
                    UriTemplate.buildFromTemplate(groupEntitlementsUriTemplate).path(UriTemplateBuilder.var("entitlementId")).build());
        } catch (MalformedUriTemplateException e) {
            // A malformed base URL surfaces here as a ClientException that carries only the
            // message.
            throw new ClientException(e.getMessage());
        }
        return client;
    }
}
