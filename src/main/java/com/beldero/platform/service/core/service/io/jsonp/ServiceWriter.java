/*
 * Turns a Service into JSON for the service media type. writeResource starts from the builder the
 * realm-scoped base writer returns and adds the localized names, descriptions and categories, the
 * URLs, and references to the parent service and owning organization. It then adds three optional
 * identifiers and two flags. isWritable decides by media type alone and ignores the class it is
 * given.
 */
package com.beldero.platform.service.core.service.io.jsonp;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.service.core.service.Service;
import com.beldero.platform.service.core.service.ServiceJsonpSupport;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

/**
 * {@link ServiceWriter} writes {@link Service} instances out
 * to json format.
 */
public class ServiceWriter extends AbstractRealmScopedResourceWriter<Service> {

    @Override
    @Nonnull
    protected JsonObjectBuilder writeResource(@Nonnull final MediaType mediaType,
                                              @Nonnull final Service service) {
        // The base writer's builder is reused, so every property added below sits in the same JSON
        // object next to the base properties.
        final JsonObjectBuilder builder = super.writeResource(mediaType,
                                                              service);
        // Each map call passes the JSON property name and then the two field names for an entry:
        // "lang"/"text" for the three localized maps and "type"/"value" for the URLs.
        ServiceJsonpSupport.writeMap(builder,
                                     service.getNames(),
                                     "name",
                                     "lang",
                                     "text");
        ServiceJsonpSupport.writeMap(builder,
                                     service.getDescriptions(),
                                     "description",
                                     "lang",
                                     "text");
        ServiceJsonpSupport.writeMap(builder,
                                     service.getCategories(),
                                     "category",
                                     "lang",
                                     "text");
        ServiceJsonpSupport.writeMap(builder,
                                     service.getUrls(),
                                     "urls",
                                     "type",
                                     "value");

        // Only the parent's id is kept, wrapped in a new reference typed "service". Without a
        // parent, the property is left out.
        if (service.getParentService() != null) {
            writeResourceReference("parentService",
                                   new ResourceReference(service.getParentService().getId(),
                                                         "service"),
                                   builder);
        }
        // The owning organization reference is passed as stored, with no null check here, unlike
        // the parent service.
        writeResourceReference("owningOrganization",
                               service.getOwningOrganization(),
                               builder);

        // These three properties are left out of the JSON when their value is null.
        JsonpSupport.addPropertyIfNonnullValue(builder,
                                               "remoteAppId",
                                               service.getRemoteApplicationId());
        JsonpSupport.addPropertyIfNonnullValue(builder,
                                               "mobileServiceId",
                                               service.getMobileServiceId());
        JsonpSupport.addPropertyIfNonnullValue(builder,
                                               "federationConnectionWizard",
                                               service.getFederationConnectionWizard());
        // Both flags are primitive booleans, so they are written for every service.
        builder.add("protected",
                    service.isProtectionEnabled());
        builder.add("messagingEnabled",
                    service.isMessagingEnabled());

        return builder;
    }

    @Nonnull
    @Override
    public Class<Service> getResourceType() {
        return Service.class;
    }

    @Override
    public boolean isWritable(@Nonnull final Class klass,
                              @Nonnull final MediaType mediaType) {
        // The class argument is not consulted; only a media type that matches the service media
        // type makes this writer apply.
        return ServiceJsonpSupport.isMediaTypeSame(SupportedMediaType.SERVICE_MT,
                                                   mediaType);
    }
}
