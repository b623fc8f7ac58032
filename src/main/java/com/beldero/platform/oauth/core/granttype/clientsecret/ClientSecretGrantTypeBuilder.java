/*
 * Builds a client-credentials grant from a map of request values. build first calls
 * parseBasicAuthentication, which writes clientId and clientSecret into that same map, taken
 * either from a Basic Authorization header or from the x-client-id and x-client-secret entries. It
 * then copies clientSecret, type and clientId onto a new ClientSecretGrantType. The caller's map
 * is changed in place, so the added keys stay visible after the call. The authenticator is only
 * stored and returned here.
 */
package com.beldero.platform.oauth.core.granttype.clientsecret;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.GrantTypeQualifier;
import com.beldero.platform.oauth.core.authentication.Authenticator;
import com.beldero.platform.oauth.core.domain.AbstractGrantType;
import com.beldero.platform.oauth.core.domain.ClientSecretGrantType;
import com.beldero.platform.oauth.core.granttype.GrantTypeBuilder;
import com.beldero.platform.oauth.core.util.BasicAuthenticationParser;
import com.google.common.base.Charsets;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@GrantTypeQualifier("client_credentials")
public class ClientSecretGrantTypeBuilder implements GrantTypeBuilder {
    private final Logger log = LoggerFactory.getLogger(ClientSecretGrantTypeBuilder.class);
    private Authenticator authenticator;

    /**
     * The capitalised "Authorization" key wins over the lowercase one. The header is used only if
     * it starts with "Basic " and parses into exactly two parts, and then the method returns
     * before the fallback. Otherwise the x- entries are copied, and any absent entry leaves an
     * existing clientId or clientSecret in the map unchanged.
     */
    private void parseBasicAuthentication(Map<String, Object> userInfo) {
        String header = (String) userInfo.get("Authorization");
        if (header == null) {
            header = (String) userInfo.get("authorization");
        }
        if (header != null && header.startsWith("Basic ")) {
            String[] info = BasicAuthenticationParser.parse(header, Charsets.UTF_8);
            if (info.length == 2) {
                userInfo.put("clientId", info[0]);
                userInfo.put("clientSecret", info[1]);
                return;
            }
        }

        // fall back to the client id / secret headers
        Object client = userInfo.get("x-client-id");
        if (client != null) {
            userInfo.put("clientId", client);
        }
        Object secret = userInfo.get("x-client-secret");
        if (secret != null) {
            userInfo.put("clientSecret", secret);
        }
    }

    @Nullable
    public AbstractGrantType build(@Nonnull Map<String, Object> userInfo) {
        ClientSecretGrantType user = new ClientSecretGrantType();
        parseBasicAuthentication(userInfo);
        log.debug("building grant type for client secret");
        if (userInfo.get("clientSecret") != null) {
            user.setClientSecret((String) userInfo.get("clientSecret"));
        }
        if (userInfo.get("type") != null) {
            user.setType((String) userInfo.get("type"));
        }
        if (userInfo.get("clientId") != null) {
            user.setId((String) userInfo.get("clientId"));
        }
        return user;
    }

    /**
     * True for ClientSecretGrantType itself and for any subclass of it.
     */
    public boolean isApplicable(
            @Nonnull Class<? extends AbstractGrantType> user) {
        if (ClientSecretGrantType.class.isAssignableFrom(user)) {
            return true;
        }
        return false;
    }

    @Nonnull
    public Class<? extends AbstractGrantType> getSupportedClassType() {

        return ClientSecretGrantType.class;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    /**
     * @param auth the authenticator to set
     */
    public void setAuthenticator(Authenticator auth) {
        this.authenticator = auth;
    }
}
