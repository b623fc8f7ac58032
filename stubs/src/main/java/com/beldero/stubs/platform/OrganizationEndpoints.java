/*
 * Stand-in for the Beldero platform's organization service, which is not available here: its special endpoint in
 * the stand-in server.
 */
package com.beldero.stubs.platform;

import java.io.IOException;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * The hierarchy below an organization, built from the stored organizations' parents and written in the framework's
 * hierarchy JSON.
 */
final class OrganizationEndpoints implements Endpoints {

    private static final String ORGANIZATIONS = "/organization/organizations";

    private final PlatformServer server;

    OrganizationEndpoints(PlatformServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(PlatformRequest r) throws IOException {
        if (!r.is("GET", "/organizations/*/hierarchy")) {
            return false;
        }
        r.answer(200, node(server.getOrFail(ORGANIZATIONS, r.segments().get(1))));
        return true;
    }

    /** @return the organization as a named reference, its children being the organizations whose parent it is */
    private JsonObject node(JsonObject organization) {
        String id = organization.getString("id");
        JsonObjectBuilder node = Json.createObjectBuilder().add("id", id).add("type", "organization");
        if (organization.containsKey("realm")) {
            node.add("realm", organization.get("realm"));
        }
        if (organization.containsKey("name")) {
            node.add("name", Json.createArrayBuilder().add(Json.createObjectBuilder().add("lang", "en")
                    .add("text", organization.get("name"))));
        }
        JsonArrayBuilder children = Json.createArrayBuilder();
        for (JsonObject o : server.list(ORGANIZATIONS)) {
            JsonObject parent = o.getJsonObject("parentOrganization");
            if (parent != null && id.equals(parent.getString("id", null))) {
                children.add(node(o));
            }
        }
        JsonArray built = children.build();
        return (built.isEmpty() ? node : node.add("children", built)).build();
    }
}
