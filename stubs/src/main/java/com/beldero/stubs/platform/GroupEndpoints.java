/*
 * Stand-in for the Beldero platform's group service, which is not available here: its special endpoints in the
 * stand-in server.
 */
package com.beldero.stubs.platform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;

/**
 * Groups with their entitlements embedded when the Accept asks for them, memberships with their group as a
 * reference, the full group or the group with its entitlements, and the membership search across all groups.
 */
final class GroupEndpoints implements Endpoints {

    private static final String GROUPS = "/group/groups";

    private final PlatformServer server;

    GroupEndpoints(PlatformServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(PlatformRequest r) throws IOException {
        if ((r.is("GET", "/groups") || r.is("GET", "/groups/*")) && asks(r, "includeentitlements")) {
            r.answer(200, r.id() == null ? each(server.search(r, server.list(GROUPS)), this::withEntitlements)
                    : withEntitlements(server.getOrFail(GROUPS, r.id())));
            return true;
        }
        if (r.is("GET", "/memberships")) {
            // group.* filters read the stored group.
            List<JsonObject> all = new ArrayList<>();
            for (String c : server.collections()) {
                if (PlatformServer.matches(c, GROUPS + "/*/memberships")) {
                    server.list(c).forEach(m -> all.add(PlatformServer.with(m, "group", group(m, true, false))));
                }
            }
            r.answer(200, each(server.search(r, all), m -> membership(r, m)));
            return true;
        }
        boolean post = r.is("POST", "/groups/*/memberships");
        if (!post && !r.is("GET", "/groups/*/memberships") && !r.is("GET", "/groups/*/memberships/*")) {
            return false;
        }
        String groupId = r.segments().get(1);
        server.getOrFail(GROUPS, groupId);
        if (post) {
            r.answer(201, membership(r, server.create(r.collection(), PlatformServer.with(r.body(), "group", reference(groupId)))));
        } else {
            r.answer(200, r.id() == null ? each(server.search(r, server.list(r.collection())), m -> membership(r, m))
                    : membership(r, server.getOrFail(r.collection(), r.id())));
        }
        return true;
    }

    /** @return the membership with its group as the Accept asks: the group with entitlements, the group, or the reference */
    private JsonObject membership(PlatformRequest r, JsonObject m) {
        return PlatformServer.with(m, "group",
                group(m, asks(r, "includegroup"), asks(r, "includegroupandentitlements")));
    }

    private JsonObject group(JsonObject m, boolean full, boolean withEntitlements) {
        String groupId = m.getJsonObject("group").getString("id");
        JsonObject group = server.get(GROUPS, groupId);
        if (group == null || !(full || withEntitlements)) {
            return reference(groupId);
        }
        return withEntitlements ? withEntitlements(group) : group;
    }

    private static JsonObject reference(String groupId) {
        return Json.createObjectBuilder().add("id", groupId).add("type", "group").build();
    }

    private JsonObject withEntitlements(JsonObject group) {
        JsonArrayBuilder entitlements = Json.createArrayBuilder();
        server.list(GROUPS + "/" + group.getString("id") + "/entitlements").forEach(entitlements::add);
        return PlatformServer.with(group, "entitlements", entitlements.build());
    }

    /** Tells whether the Accept carries the parameter with the value {@code true}. */
    private static boolean asks(PlatformRequest r, String parameter) {
        String accept = r.header("Accept");
        if (accept != null) {
            for (String p : accept.split(";")) {
                if (p.trim().equals(parameter + "=true")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonArray each(JsonArray docs, UnaryOperator<JsonObject> f) {
        JsonArrayBuilder out = Json.createArrayBuilder();
        docs.forEach(d -> out.add(f.apply((JsonObject) d)));
        return out.build();
    }
}
