/*
 * Maps JSON bodies of the pin media type to Pin objects: the realm-scoped base reader's
 * readResource returns the resource, and this reader then adds the pin string to it. isReadable
 * decides which bodies reach this reader, and createResource supplies a new empty Pin.
 */
package com.beldero.platform.authn.core.userpin.io.jsonp;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.userpin.Pin;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import javax.json.JsonObject;
import javax.json.JsonString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PinReader extends AbstractRealmScopedResourceReader<Pin> {

    private final Logger log = LoggerFactory.getLogger(PinReader.class);

    /**
     * {@inheritDoc}
     */
    @Override
    @Nonnull
    protected Pin readResource(@Nonnull MediaType mediaType, @Nonnull JsonObject jsonObject) {
        Pin resource = super.readResource(mediaType, jsonObject);
        log.debug("About to unmarshall the pin property for the following resource: {}", resource);

        // An absent, null or empty pin property leaves the pin on the resource untouched; only a
        // non-empty string is copied.
        JsonString pinProperty = jsonObject.getJsonString(PinConstants.PIN_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(pinProperty)) {
            resource.setPin(pinProperty.getString());
        }

        return resource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nonnull
    protected Pin createResource(@Nonnull MediaType mediaType) {
        return new Pin();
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
    public boolean isReadable(@Nonnull MediaType mediaType) {
        // Parameters on the incoming type are dropped before comparing, so PIN_MT with a charset
        // parameter added still matches.
        return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(SupportedMediaType.PIN_MT, mediaType);
    }
}
