/*
 * Stand-in for the Beldero platform's OAuth service, which is not available here: its special endpoints in the
 * stand-in server.
 */
package com.beldero.stubs.platform;

import com.beldero.platform.oauth.core.util.BasicAuthenticationParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.json.Json;
import javax.json.JsonObject;

/**
 * The token endpoint, and the grants of a subject kept apart by kind under their shared path.
 */
final class OAuthEndpoints implements Endpoints {

    private static final long TOKEN_LIFE_MILLIS = 3600_000L;

    private final PlatformServer server;

    OAuthEndpoints(PlatformServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(PlatformRequest r) throws IOException {
        if (r.is("POST", "/token") && "client_credentials".equals(r.header("type"))) {
            String auth = r.header("Authorization");
            String[] pair = auth == null || !auth.startsWith("Basic ") ? new String[0]
                    : BasicAuthenticationParser.parse(auth, StandardCharsets.UTF_8);
            JsonObject grant = pair.length < 2 ? null : grant("client_credentials", pair[0]);
            if (pair.length < 2 || !(server.isBootstrapClient(pair[0], pair[1])
                    || grant != null && pair[1].equals(grant.getString("clientSecret", null)))) {
                throw new PlatformServer.Failure(401, "unauthorized", "unknown client id or wrong secret");
            }
            answerToken(r);
            return true;
        }
        if ((r.is("GET", "/token") || r.is("POST", "/token")) && "certificate".equals(r.header("type"))) {
            JsonObject grant = grant("certificate", r.header("clientId"));
            if (grant == null || !grant.getString("publicKey", "").equals(r.header("publicKey"))) {
                throw new PlatformServer.Failure(401, "unauthorized", "no certificate grant of that client with that key");
            }
            answerToken(r);
            return true;
        }
        if (r.is("*", "/subjects/*/grants") || r.is("*", "/subjects/*/grants/*")) {
            // Client-secret and certificate grants share one path and are stored apart by kind.
            r.setCollection(r.collection() + "#" + grantKind(r));
        }
        return false;
    }

    /** Answers a new token; every number is a JSON string. */
    void answerToken(PlatformRequest r) throws IOException {
        long now = System.currentTimeMillis();
        long expiration = now + TOKEN_LIFE_MILLIS;
        r.answer(200, Json.createObjectBuilder()
                .add("access_token", server.issueToken(expiration))
                .add("token_type", "bearer")
                .add("issueTime", Long.toString(now))
                .add("expirationTime", Long.toString(expiration))
                .add("expires_in", Long.toString(TOKEN_LIFE_MILLIS / 1000))
                .build());
    }

    /** The kind a grant request names: by the type header for a search, else by its media type. */
    private static String grantKind(PlatformRequest r) {
        String type = r.method().equals("GET") && r.id() == null ? r.header("type")
                : r.header(r.method().equals("POST") || r.method().equals("PUT") ? "Content-Type" : "Accept");
        return type != null && type.contains("certificate") ? "certificate" : "client_credentials";
    }

    /** @return the stored grant of that kind ({@code client_credentials} or {@code certificate}) and id, or null */
    private JsonObject grant(String kind, String id) {
        for (String c : server.collections()) {
            if (PlatformServer.matches(c, "/oauth/subjects/*/grants#" + kind) && server.get(c, id) != null) {
                return server.get(c, id);
            }
        }
        return null;
    }
}
