/*
 * Reads a client-credentials grant from JSON. readResource lets the superclass fill the common
 * fields and then fixes the type to "client_credentials". It then copies clientSecret, subjectId
 * and applicationId, but only where each is present and not empty. isReadable accepts only the
 * client-secret grant media type.
 */
package com.beldero.platform.oauth.core.granttype.clientsecret.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.domain.AbstractGrantType;
import com.beldero.platform.oauth.core.domain.ClientSecretGrantType;
import com.beldero.platform.oauth.core.domain.Subject;
import com.google.common.net.MediaType;

import javax.json.JsonObject;
import javax.json.JsonString;

public class ClientSecretGrantTypeReader extends AbstractRealmScopedResourceReader<ClientSecretGrantType> {
    /**
     * A missing or empty "clientSecret" leaves the grant's secret as it was, with no error.
     */
    private void readClientSecret(@Nonnull JsonObject src, @Nonnull ClientSecretGrantType grantType) {
        JsonString stringValue = src.getJsonString("clientSecret");

        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            grantType.setClientSecret(stringValue.getString());
        }
    }

    /**
     * subjectId and a stub Subject are set from the same string. The stub carries only that id, so
     * every other subject field stays unset.
     */
    private void readSubject(@Nonnull JsonObject src, @Nonnull ClientSecretGrantType grantType) {
        JsonString stringValue = src.getJsonString("subjectId");

        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            String subjectId = stringValue.getString();
            grantType.setSubjectId(subjectId);

            // create stub subject
            grantType.setSubject(
                new Subject()
                    .setId(subjectId));
        }
    }

    private void readAppId(@Nonnull JsonObject src, @Nonnull ClientSecretGrantType grantType) {
        JsonString stringValue = src.getJsonString("applicationId");

        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
            grantType.setAppId(stringValue.getString());
        }
    }

    @Nullable
    protected ClientSecretGrantType readResource(@Nonnull MediaType mediaType,@Nonnull JsonObject json) {
        ClientSecretGrantType grantType = super.readResource(mediaType, json);
        // The type is set after the superclass has run, so it is "client_credentials" whatever was
        // set before, and no "type" property from the JSON is read.
        grantType.setType("client_credentials");
        readClientSecret(json, grantType);
        readSubject(json, grantType);
        readAppId(json, grantType);
        return grantType;
    }

    @Nonnull
    protected ClientSecretGrantType createResource(@Nonnull MediaType mediaType) {
        return new ClientSecretGrantType();
    }

    public boolean isReadable(@Nonnull MediaType mediaType) {
        return com.beldero.platform.oauth.core.JsonpSupport.isMediaTypeSame(SupportedMediaType.CLIENT_SECRET_GRANT_MT,
                mediaType);
    }

    @Nonnull
    public Class getResourceType() {
        return AbstractGrantType.class;
    }
}
