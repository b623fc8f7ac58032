/*
 * Group client that fetches one group or searches groups with the group media type, adding the
 * entitlements parameter only when the caller asks for it. GroupClientBuilder sets both URI
 * templates before use. get expands the single-group template with the id and search expands the
 * collection template, and each then hands the URL and media type to the inherited execute or
 * search. Expansion failures are logged and rethrown as ClientException.
 */
package com.beldero.platform.group.client.group;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.group.core.group.Group;
import com.beldero.platform.group.core.group.io.SupportedMediaType;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.collect.Multimap;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Group client; add, persist, get by id and delete are inherited. The entitlements of a group are
 * asked for with the media type parameter "includeentitlements=true".
 */
public class GroupClientImpl extends BaseResourceClient<Group> implements GroupClient {

    /**
     * Parsed once from the supported group media type value and used by both requests; the builder
     * also reports it as the resource representation.
     */
    static final MediaType GROUP_MT = MediaType.parse(SupportedMediaType.GROUP_MT.value());

    private final Logger log = LoggerFactory.getLogger(GroupClientImpl.class);

    private UriTemplate groupCollectionUriTemplate;

    private UriTemplate groupUriTemplate;

    void setGroupCollectionUriTemplate(@Nonnull final UriTemplate template) {
        groupCollectionUriTemplate = template;
    }

    void setGroupUriTemplate(@Nonnull final UriTemplate template) {
        groupUriTemplate = template;
    }

    /**
     * Returns mediaType unchanged when flag is false. Otherwise it adds the named parameter with
     * the true value, for example the group type with the entitlements parameter set to true.
     */
    private static MediaType withTrueParam(@Nonnull MediaType mediaType, boolean flag, @Nonnull SupportedMediaType param) {
        return flag ? mediaType.withParameter(param.value(), SupportedMediaType.PARAM_VALUE_TRUE.value()) : mediaType;
    }

    @Override
    @Nonnull
    public CheckedFuture<Group, ServiceException> get(@Nonnull @NotEmpty final String id, final boolean includeEntitlements,
            @Nonnull final HttpContext httpContext) {
        try {
            final String url;
            // set changes the shared template before expand, so the lock stops concurrent get
            // calls from expanding another caller's groupId.
            synchronized (groupUriTemplate) {
                url = groupUriTemplate.set("groupId", id).expand();
            }
            return execute(new HttpGet(url), withTrueParam(GROUP_MT, includeEntitlements, SupportedMediaType.PARAM_INCLUDE_ENTITLEMENTS), httpContext);
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<List<Group>, ServiceException> search(@Nonnull final Multimap<String, String> searchCriteria,
            @Nonnull final SortCriteria sortCriteria, @Nonnull final Page page, final boolean includeEntitlements,
            @Nonnull final HttpContext httpContext) {
        try {
            // The collection template has no variables and is expanded without a lock. Criteria,
            // sort and page are applied by the inherited search.
            return search(searchCriteria, sortCriteria, page, httpContext,
                    withTrueParam(GROUP_MT, includeEntitlements, SupportedMediaType.PARAM_INCLUDE_ENTITLEMENTS), groupCollectionUriTemplate.expand());
        } catch (final VariableExpansionException e) {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }
}
