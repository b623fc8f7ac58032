/*
 * Converts a JSON object into a Service. After the realm-scoped base reader fills the common
 * properties, readResource copies the localized category, names and descriptions, then the URL
 * map, the parent and owning-organization references, three optional string identifiers, and
 * finally the protection and messaging flags. The maps are always replaced, while references,
 * strings and flags change only when the JSON carries a usable value.
 */
package com.beldero.platform.service.core.service.io.jsonp;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.service.core.service.Service;
import com.beldero.platform.service.core.service.ServiceJsonpSupport;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.google.common.net.MediaType;

import java.util.Map;

import javax.json.JsonObject;
import javax.json.JsonString;

/**
 * A service resource reader that converts a JSON representation of a service resource to a Service instance
 */
public class ServiceReader extends AbstractRealmScopedResourceReader<Service> {

    /**
     * Reads the urls array into a map keyed by each entry's type, with its value as the map value,
     * and replaces the service's URLs with that map.
     */
    private void readUrls(@Nonnull final JsonObject json, @Nonnull final Service service) {

        final Map<String, String> urls = ServiceJsonpSupport.readMap(json, ServiceConstants.URLS_PROP_NAME, ServiceConstants.TYPE_PROP_NAME,
                ServiceConstants.VALUE_PROP_NAME);

        service.setUrls(urls);

    }

    /**
     * Only flags whose keys are present change, so an omitted flag keeps the service's current
     * setting instead of becoming false.
     */
    private void readFlags(final JsonObject json, final Service service) {

        if (json.containsKey(ServiceConstants.PROTECTED_PROP_NAME)) {
            service.setProtectionEnabled(json.getBoolean(ServiceConstants.PROTECTED_PROP_NAME));
        }
        if (json.containsKey(ServiceConstants.MESSAGING_ENABLED_PROP_NAME)) {
            service.setMessagingEnabled(json.getBoolean(ServiceConstants.MESSAGING_ENABLED_PROP_NAME));
        }

    }

    @Nonnull
    @Override
    protected Service createResource(@Nonnull final MediaType mediaType) {
        return new Service();
    }

    @Nonnull
    @Override
    protected Service readResource(@Nonnull final MediaType mediaType, @Nonnull final JsonObject json) {
        final Service service = super.readResource(mediaType, json);

        // Each localized map is keyed by lang, with text as the value, and is set on the service
        // whatever readMap returns.
        service.setCategory(ServiceJsonpSupport.readMap(json, ServiceConstants.CATEGORY_PROP_NAME, ServiceConstants.LANG_PROP_NAME,
                ServiceConstants.TEXT_PROP_NAME));
        service.setNames(ServiceJsonpSupport.readMap(json, ServiceConstants.NAME_PROP_NAME, ServiceConstants.LANG_PROP_NAME,
                ServiceConstants.TEXT_PROP_NAME));
        service.setDescriptions(ServiceJsonpSupport.readMap(json, ServiceConstants.DESC_PROP_NAME, ServiceConstants.LANG_PROP_NAME,
                ServiceConstants.TEXT_PROP_NAME));

        readUrls(json, service);
        // When a reference comes back null, the existing parent, or below the existing owner,
        // stays in place.
        final ResourceReference parentRef = readResourceReference(json.getJsonObject(ServiceConstants.PARENT_PROP_NAME));
        if (parentRef != null) {
            service.setParentService(parentRef);
        }

        final ResourceReference ownerOrgRef = readResourceReference(json.getJsonObject(ServiceConstants.OWNING_ORGANIZATION_PROP_NAME));
        if (ownerOrgRef != null) {
            service.setOwningOrganization(ownerOrgRef);
        }

        // One JsonString variable is reused for three optional properties. Each is applied only
        // when non-empty, so an empty string never overwrites an existing identifier.
        JsonString jsonString = json.getJsonString(ServiceConstants.REMOTE_APP_ID_PROP_NAME);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            service.setRemoteApplicationId(jsonString.getString());
        }

        jsonString = json.getJsonString(ServiceConstants.MOBILE_SERVICE_ID_PROP_NAME);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            service.setMobileServiceId(jsonString.getString());
        }

        jsonString = json.getJsonString(ServiceConstants.FEDERATION_CONNECTION_WIZARD_PROP_NAME);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            service.setFederationConnectionWizard(jsonString.getString());
        }

        readFlags(json, service);

        return service;
    }

    @Nonnull
    @Override
    @SuppressWarnings("unchecked")
    public Class<Service> getResourceType() {
        return Service.class;
    }

    @Override
    public boolean isReadable(@Nonnull final MediaType mediaType) {
        // Accepts only a media type that ServiceJsonpSupport.isMediaTypeSame treats as the service
        // type.
        return ServiceJsonpSupport.isMediaTypeSame(SupportedMediaType.SERVICE_MT, mediaType);
    }
}
