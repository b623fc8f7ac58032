/*
 * Writes a client-secret grant as JSON. The superclass adds the common properties, then type,
 * clientSecret, subjectId and applicationId are added, each left out when null. The subject itself
 * is not written, only its id, so the reader rebuilds it as a stub. The reader also ignores the
 * written "type" and sets its own.
 */
package com.beldero.platform.oauth.core.granttype.clientsecret.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.domain.ClientSecretGrantType;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

public class ClientSecretGrantTypeWriter extends AbstractRealmScopedResourceWriter<ClientSecretGrantType> {

    @Nonnull
    protected JsonObjectBuilder writeResource(@Nonnull MediaType mediaType,
                                              @Nonnull ClientSecretGrantType resource) {
        JsonObjectBuilder jsonBuilder = super.writeResource(mediaType, resource);
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "type", resource.getType());
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "clientSecret", resource.getClientSecret());
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "subjectId", resource.getSubjectId());
        JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "applicationId", resource.getAppId());
        return jsonBuilder;
    }

    /**
     * clazz is not consulted, so the answer depends only on the media type.
     */
    public boolean isWritable(@Nullable Class clazz,@Nonnull MediaType mediaType) {
        return com.beldero.platform.oauth.core.JsonpSupport.isMediaTypeSame(SupportedMediaType.CLIENT_SECRET_GRANT_MT,
                mediaType);
    }

    @Nonnull
    public Class getResourceType() {
        return ClientSecretGrantType.class;
    }
}
