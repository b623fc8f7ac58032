/*
 * Stand-in for the Beldero platform's person service, which is not available here: its special endpoints in the
 * stand-in server.
 */
package com.beldero.stubs.platform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonValue;

/**
 * The status tasks of a person, a person's password account, the person search by username and authn domain,
 * accepting an invitation and approving a registration request.
 */
final class PersonEndpoints implements Endpoints {

    private static final String PERSONS = "/person/persons";
    /** The password accounts, one per person, keyed by the person's id. */
    private static final String ACCOUNTS = "/person/persons/accounts/password";
    private static final Map<String, String> STATUS_TASKS =
            Map.of("activate", "active", "suspend", "suspended", "unsuspend", "active");

    private final PlatformServer server;

    PersonEndpoints(PlatformServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(PlatformRequest r) throws IOException {
        if (r.is("POST", "/persons/tasks/*") && STATUS_TASKS.containsKey(r.segments().get(2))) {
            setStatus(r.param("personId"), STATUS_TASKS.get(r.segments().get(2)));
        } else if (r.is("POST", "/personInvitations/tasks/accept")) {
            JsonObject invite = server.getOrFail("/person/personInvitations", r.param("inviteId"));
            String personId = server.getOrFail(PERSONS, r.param("createdPersonId")).getString("id");
            server.put("/person/personInvitations", invite.getString("id"), PlatformServer.with(invite, "invitee",
                    Json.createObjectBuilder().add("id", personId).add("type", "person").build()));
        } else if (r.is("POST", "/requests/tasks/approve")) {
            setStatus(idOf(server.getOrFail("/person/requests", r.param("requestId")), "registrant"), "active");
        } else if (r.is("GET", "/persons/*/accounts/password")) {
            r.answer(200, server.getOrFail(ACCOUNTS, r.segments().get(1)));
            return true;
        } else if (r.is("PUT", "/persons/*/accounts/password")) {
            r.answer(200, server.put(ACCOUNTS, r.segments().get(1), r.body()));
            return true;
        } else if (r.is("GET", "/persons")) {
            r.answer(200, server.search(r, byUsername(r)));
            return true;
        } else {
            return false;
        }
        r.noContent();
        return true;
    }

    private void setStatus(String personId, String status) {
        server.put(PERSONS, personId, PlatformServer.with(server.getOrFail(PERSONS, personId), "status",
                Json.createValue(status)));
    }

    /**
     * The persons whose password account has the username (any case), and whose organization has the authn
     * domain; both are taken off the query, as persons carry neither.
     */
    private List<JsonObject> byUsername(PlatformRequest r) {
        List<String> usernames = new ArrayList<>(r.query().removeAll("username"));
        List<String> domains = new ArrayList<>(r.query().removeAll("authnDomain"));
        usernames.removeIf(String::isEmpty);
        domains.removeIf(String::isEmpty);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject person : server.list(PERSONS)) {
            JsonObject account = server.get(ACCOUNTS, person.getString("id"));
            String username = account == null ? "" : account.getString("username", "");
            String orgId = idOf(person, "organization");
            JsonObject org = orgId == null ? null : server.get("/organization/organizations", orgId);
            if ((usernames.isEmpty() || usernames.stream().anyMatch(username::equalsIgnoreCase))
                    && (domains.isEmpty() || org != null && domains.contains(org.getString("authDomain", null)))) {
                found.add(person);
            }
        }
        return found;
    }

    /** @return the id of the document's reference member, or null */
    private static String idOf(JsonObject doc, String member) {
        JsonValue ref = doc.get(member);
        return ref instanceof JsonObject ? ((JsonObject) ref).getString("id", null) : null;
    }
}
