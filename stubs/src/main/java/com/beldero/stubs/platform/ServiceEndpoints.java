/*
 * Stand-in for the Beldero platform's service service, which is not available here: its special endpoints in
 * the stand-in server.
 */
package com.beldero.stubs.platform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObject;

/**
 * The services of a package and their membership tasks, the grants of a package to a person or an
 * organization (all kept in the one store that {@code /grants} searches), and the approve and deny tasks of
 * package requests.
 */
final class ServiceEndpoints implements Endpoints {

    private static final String SERVICES = "/service/services";
    private static final String PACKAGES = "/service/packages";
    private static final String GRANTS = "/service/grants";
    private static final String REQUESTS = "/service/requests";

    private final PlatformServer server;

    ServiceEndpoints(PlatformServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(PlatformRequest r) throws IOException {
        List<String> s = r.segments();
        if (r.is("GET", "/packages/*/services")) {
            server.getOrFail(PACKAGES, s.get(1));
            List<JsonObject> services = new ArrayList<>();
            server.store(r.collection()).keySet().forEach(id -> services.add(server.getOrFail(SERVICES, id)));
            r.answer(200, server.search(r, services));
        } else if (r.is("POST", "/packages/tasks/assignServiceMembership")
                || r.is("POST", "/packages/tasks/removeServiceMembership")) {
            String members = PACKAGES + "/" + server.getOrFail(PACKAGES, r.param("packageId")).getString("id") + "/services";
            r.query().get("serviceId").forEach(id -> server.getOrFail(SERVICES, id));
            for (String id : r.query().get("serviceId")) {
                if (s.get(2).startsWith("assign")) {
                    server.put(members, id, server.get(SERVICES, id));
                } else {
                    server.remove(members, id);
                }
            }
            r.noContent();
        } else if (r.is("PUT", "/persons/*/packages/*") || r.is("PUT", "/organizations/*/packages/*")) {
            r.answer(200, grant(s.get(1), grantee(s), s.get(3), r.body()));
        } else if (r.is("GET", "/persons/*/packages/*") || r.is("GET", "/organizations/*/packages/*")) {
            JsonObject grant = find(s.get(1), grantee(s), s.get(3));
            if (grant == null) {
                throw new PlatformServer.Failure(404, "not_found", "no grant of " + s.get(3) + " to " + s.get(1));
            }
            r.answer(200, grant);
        } else if (r.is("GET", "/persons/*/packages") || r.is("GET", "/organizations/*/packages")) {
            List<JsonObject> grants = new ArrayList<>();
            for (JsonObject g : server.list(GRANTS)) {
                if (isGrantOf(g, s.get(1), grantee(s))) {
                    grants.add(g);
                }
            }
            r.answer(200, server.search(r, grants));
        } else if (r.is("POST", "/requests/tasks/approve") || r.is("POST", "/requests/tasks/deny")) {
            JsonObject request = server.getOrFail(REQUESTS, String.valueOf(r.param("requestId")));
            if (s.get(2).equals("approve")) {
                JsonObject requestor = request.getJsonObject("requestor");
                grant(requestor.getString("id"), requestor.getString("type"),
                        request.getJsonObject("servicePackage").getString("id"),
                        Json.createObjectBuilder().add("status", "active").build());
            }
            server.remove(REQUESTS, request.getString("id"));
            r.noContent();
        } else {
            return false;
        }
        return true;
    }

    /** @return "person" or "organization", from the path's first segment */
    private static String grantee(List<String> segments) {
        return segments.get(0).equals("persons") ? "person" : "organization";
    }

    /** Creates the grant of the package to the grantee from the body, or updates it with version + 1. */
    private JsonObject grant(String granteeId, String granteeType, String packageId, JsonObject body) {
        JsonObject old = find(granteeId, granteeType, packageId);
        JsonObject doc = Json.createObjectBuilder(body).remove("id")
                .add("grantee", Json.createObjectBuilder().add("id", granteeId).add("type", granteeType))
                .add("servicePackage", Json.createObjectBuilder().add("id", packageId).add("type", "servicePackage"))
                .build();
        return old == null ? server.create(GRANTS, doc) : server.replace(GRANTS, old.getString("id"), doc);
    }

    private JsonObject find(String granteeId, String granteeType, String packageId) {
        for (JsonObject g : server.list(GRANTS)) {
            if (isGrantOf(g, granteeId, granteeType) && packageId.equals(g.getJsonObject("servicePackage").getString("id"))) {
                return g;
            }
        }
        return null;
    }

    private static boolean isGrantOf(JsonObject grant, String granteeId, String granteeType) {
        JsonObject grantee = grant.getJsonObject("grantee");
        return granteeId.equals(grantee.getString("id")) && granteeType.equals(grantee.getString("type"));
    }
}
