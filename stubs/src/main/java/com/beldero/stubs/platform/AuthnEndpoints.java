/*
 * Stand-in for the Beldero platform's authn service, which is not available here: its special endpoints in the
 * stand-in server (password tasks and validation, PIN tasks, security-question accounts).
 */
package com.beldero.stubs.platform;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonString;
import javax.json.JsonValue;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Password records keyed by subject, with their modes and tasks; validation of a password against a stored
 * password policy; the PIN tasks; one security-question account per person. The rest is generic.
 */
final class AuthnEndpoints implements Endpoints {

    private static final String PASSWORDS = "/authn/passwords";
    private static final String POLICIES = "/authn/passwords/policies";
    private static final String PINS = "/authn/authn/pins";
    private static final String ACCOUNTS = "/authn/persons/accounts/securityQuestion";
    private static final List<String> TASKS = List.of("expire", "lock", "unlock");

    private final PlatformServer server;

    AuthnEndpoints(PlatformServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(PlatformRequest r) throws IOException {
        if (r.is("PUT", "/passwords/*") && r.id() != null) {
            r.answer(200, updatePassword(r.id(), r.param("mode"), r.body()));
        } else if (r.is("GET", "/passwords/tasks/*") && TASKS.contains(r.segments().get(2))) {
            String task = r.segments().get(2);
            JsonObject record = server.getOrFail(PASSWORDS, String.valueOf(r.param("subject")));
            long now = System.currentTimeMillis();
            long duration = r.param("duration") == null ? 0 : Long.parseLong(r.param("duration"));
            JsonObjectBuilder b = Json.createObjectBuilder(record);
            if (task.equals("expire")) {
                b.add("expiration", now - 1);
            } else if (task.equals("lock")) {
                b.add("locked", true).add("unlockInstant", duration == 0 ? -1 : now + duration);
            } else {
                b.add("locked", false).add("unlockInstant", 0);
            }
            r.answer(200, server.put(PASSWORDS, record.getString("subject"), b.build()));
        } else if (r.is("POST", "/passwords/tasks/authenticate")) {
            JsonObject request = r.body();
            r.answer(200, Json.createObjectBuilder().add("instant", System.currentTimeMillis())
                    .add("result", authenticate(request)).add("request", PlatformServer.with(request, "password", null))
                    .build());
        } else if (r.is("PUT", "/passwords/tasks/batch/update") || r.is("PUT", "/passwords/tasks/batch/update/password")) {
            boolean authn = r.segments().size() == 4;
            JsonObject ids = r.body().getJsonObject(authn ? "authnPolicyIdSubjects" : "passwordPolicyIdSubjects");
            for (String policyId : ids == null ? List.<String>of() : ids.keySet()) {
                for (JsonString subject : ids.getJsonArray(policyId).getValuesAs(JsonString.class)) {
                    JsonObject record = server.get(PASSWORDS, subject.getString());
                    if (record != null) {
                        server.put(PASSWORDS, subject.getString(), PlatformServer.with(record,
                                authn ? "authenticationPolicyId" : "passwordPolicyId", Json.createValue(policyId)));
                    }
                }
            }
            r.noContent();
        } else if (r.is("GET", "/password/operations/validate")) {
            r.answer(200, validate(server.getOrFail(POLICIES, String.valueOf(r.param("policyId"))), r));
        } else if (r.is("POST", "/authn/pins/tasks/validate")) {
            JsonObject posted = r.body();
            JsonObject stored = server.get(PINS, posted.getString("id", ""));
            r.answer(200, isCorrect(stored != null && stored.getString("pin", "").equals(posted.getString("pin", null))));
        } else if (r.is("GET", "/authn/pins/tasks/existing/*")) {
            r.answer(200, isCorrect(server.get(PINS, r.segments().get(4)) != null));
        } else if (r.is("GET", "/persons/*/accounts/securityQuestion")) {
            r.answer(200, server.getOrFail(ACCOUNTS, r.segments().get(1)));
        } else if (r.is("PUT", "/persons/*/accounts/securityQuestion")) {
            r.answer(200, server.put(ACCOUNTS, r.segments().get(1), r.body()));
        } else {
            return false;
        }
        return true;
    }

    /** SPECIFY, RESET or CHANGE a password: hashes and stores it; the plaintext is never kept. */
    private JsonObject updatePassword(String subject, String mode, JsonObject body) {
        String password = body.getString("password", null);
        if (password == null) {
            throw new PlatformServer.Failure(400, "bad_request", "the new password is required");
        }
        JsonObject old = server.get(PASSWORDS, subject);
        if ("CHANGE".equals(mode)) {
            if (old == null) {
                throw new PlatformServer.Failure(404, "not_found", "no password for " + subject);
            }
            if (!hash(body.getString("currentPassword", "")).equals(old.getString("hashedPassword", null))) {
                throw new PlatformServer.Failure(400, "bad_password", "the current password does not match");
            }
        }
        JsonObjectBuilder b = Json.createObjectBuilder(old != null ? old : body).add("subject", subject)
                .add("hashedPassword", hash(password)).add("expiration", 0)
                .add("version", old == null ? 1 : old.getJsonNumber("version").longValue() + 1)
                .remove("password").remove("currentPassword").remove("hashAlgorithm");
        if (old == null) {
            b.add("locked", false).add("unlockInstant", 0);
            if (body.getJsonNumber("creation") == null || body.getJsonNumber("creation").longValue() == 0) {
                b.add("creation", System.currentTimeMillis());
            }
        }
        for (String name : Arrays.asList("passwordPolicyId", "authenticationPolicyId")) {
            if (body.containsKey(name)) {
                b.add(name, body.get(name));
            }
        }
        return server.put(PASSWORDS, subject, b.build());
    }

    private String authenticate(JsonObject request) {
        JsonObject record = server.get(PASSWORDS, request.getString("subject", ""));
        long now = System.currentTimeMillis();
        if (record == null) {
            return "UNKNOWN_SUBJECT";
        }
        long unlock = record.getJsonNumber("unlockInstant").longValue();
        if (record.getBoolean("locked", false) && (unlock == -1 || unlock > now)) {
            return "LOCKED";
        }
        if (!hash(request.getString("password", "")).equals(record.getString("hashedPassword", null))) {
            return "BAD_PASSWORD";
        }
        long expiration = record.getJsonNumber("expiration").longValue();
        return expiration > 1 && expiration < now ? "EXPIRED" : "SUCCESS";
    }

    /** Evaluates each rule of the policy that applies to the scope's operations. */
    private JsonArray validate(JsonObject policy, PlatformRequest r) {
        String password = String.valueOf(r.param("password"));
        List<String> scope = Arrays.asList(String.valueOf(r.param("scope")).split(","));
        JsonArrayBuilder out = Json.createArrayBuilder();
        for (JsonValue v : policy.getJsonArray("rules") == null ? List.<JsonValue>of() : policy.getJsonArray("rules")) {
            JsonObject rule = (JsonObject) v;
            String type = rule.getString("type", "");
            boolean passed = true;
            if (type.equals("lifetime") && !scope.contains("PASSWORD_CHANGE")
                    || type.equals("history") && scope.stream().allMatch("AUTHENTICATE"::equals)) {
                continue;
            } else if (type.equals("length")) {
                passed = rule.getInt("min", 0) <= password.length() && password.length() <= rule.getInt("max", Integer.MAX_VALUE);
            } else if (type.equals("character_class")) {
                boolean[] present = new boolean[4];
                password.chars().forEach(c -> present[Character.isUpperCase(c) ? 0 : Character.isLowerCase(c) ? 1
                        : Character.isDigit(c) ? 2 : 3] = true);
                String[] allowed = {"allowUpperChars", "allowLowerChars", "allowNumChars", "allowSpecialChars"};
                int count = 0;
                for (int i = 0; i < 4; i++) {
                    passed &= !present[i] || rule.getBoolean(allowed[i], true);
                    count += present[i] ? 1 : 0;
                }
                passed &= count >= rule.getInt("requiredNumberOfCharClasses", 0);
            } else if (type.equals("disallowed_characters")) {
                passed = rule.getString("disallowedChars", "").chars().noneMatch(c -> password.indexOf(c) >= 0);
            } else if (type.equals("history") && r.param("userId") != null) {
                JsonObject record = server.get(PASSWORDS, r.param("userId"));
                passed = record == null || !hash(password).equals(record.getString("hashedPassword", null));
            }
            out.add(Json.createObjectBuilder().add("type", type).add("desc", type).add("isPassed", passed));
        }
        return out.build();
    }

    private static JsonObject isCorrect(boolean correct) {
        return Json.createObjectBuilder().add("isCorrect", correct).build();
    }

    /** @return {@code {SHA-256}} and the lowercase hex SHA-256 of the text */
    private static String hash(String text) {
        return "{SHA-256}" + DigestUtils.sha256Hex(text);
    }
}
