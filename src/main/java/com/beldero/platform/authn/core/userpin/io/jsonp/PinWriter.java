/*
 * Turns Pin objects into JSON for the pin media type by adding the pin property to the JSON object
 * builder produced by the realm-scoped base writer.
 */
package com.beldero.platform.authn.core.userpin.io.jsonp;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.userpin.Pin;
import com.beldero.platform.authn.core.util.JsonpSupport;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

public class PinWriter extends AbstractRealmScopedResourceWriter<Pin> {

    /**
     * {@inheritDoc}
     */
    @Override
    @Nonnull
    protected JsonObjectBuilder writeResource(@Nonnull MediaType mediaType, @Nonnull Pin resource) {
        JsonObjectBuilder jsonObjectBuilder = super.writeResource(mediaType, resource);
        // A null pin is left out of the output rather than written as JSON null, so readers see
        // the property as absent.
        if (resource.getPin() != null) {
            jsonObjectBuilder.add(PinConstants.PIN_PROP, resource.getPin());
        }
        return jsonObjectBuilder;
    }

    /**
     * {@inheritDoc}
     */
    @Nonnull
    public Class<Pin> getResourceType() {
        return Pin.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isWritable(@Nonnull Class klass, @Nonnull MediaType mediaType) {
        // The class argument is not consulted; any class is accepted when the media type, without
        // parameters, equals PIN_MT.
        return JsonpSupport.isMediaTypeSame(SupportedMediaType.PIN_MT, mediaType);
    }
}
