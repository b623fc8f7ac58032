/*
 * Stand-in for the Beldero platform's services (authn, oauth, group, organization, service and person), which
 * are not available here. One in-process HTTP server on 127.0.0.1 mounts each service under its prefix, keeps
 * what it is sent in memory and answers from it, for the tests and the example.
 */
package com.beldero.stubs.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * The stand-in server: authorization, the generic collection rules, the stores and the issued tokens. Each
 * prefix's special endpoints are asked first.
 */
public final class PlatformServer implements AutoCloseable {

    /** The services' prefixes; a service's URL is the base URL plus its prefix. */
    static final List<String> PREFIXES = List.of("/authn", "/oauth", "/group", "/organization", "/service", "/person");

    /** Path segments that never stand for an id: they continue the collection name. */
    static final Set<String> LITERALS = Set.of("policies", "pins", "tasks", "accounts", "operations", "hierarchy");

    /** Generic calls whose caller expects {@code Void}; they answer 204 with no body. "METHOD /prefix/path". */
    static final List<String> VOID_CALLS = List.of(
            "DELETE /group/groups/*/memberships/*",
            "DELETE /group/groups/*/entitlements/*");

    /** Collections whose nested collections answer 404 when the parent document does not exist. */
    static final Set<String> CHECKED_PARENTS = Set.of("/group/groups", "/service/packages");

    /** Search names mapped to their JSON member, keyed by "collection name". */
    static final Map<String, String> ALIASES = Map.of(
            "/authn/passwords realmId", "realm",
            "/service/packages parentPackage", "parent",
            "/service/grants grantedPackageId", "servicePackage",
            "/service/grants granteeType", "grantee.type");

    private static final String CERTIFICATE_GRANT_MT =
            "application/vnd.com.beldero.platform.oauth.certificate.grant.v1+json";

    private final HttpServer http;
    private final String clientId;
    private final String clientSecret;
    private final Map<String, Endpoints> endpoints = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> stores = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();

    /**
     * Starts the server.
     *
     * @param port the port, or 0 for any free one
     * @param bootstrapClientId the client id that can always get a token
     * @param bootstrapClientSecret its secret
     * @throws IOException when the port can't be bound
     */
    public PlatformServer(int port, String bootstrapClientId, String bootstrapClientSecret) throws IOException {
        clientId = bootstrapClientId;
        clientSecret = bootstrapClientSecret;
        endpoints.put("/oauth", new OAuthEndpoints(this));
        endpoints.put("/group", new GroupEndpoints(this));
        endpoints.put("/organization", new OrganizationEndpoints(this));
        endpoints.put("/service", new ServiceEndpoints(this));
        endpoints.put("/authn", new AuthnEndpoints(this));
        endpoints.put("/person", new PersonEndpoints(this));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on any free port. */
    public static PlatformServer start(String bootstrapClientId, String bootstrapClientSecret) throws IOException {
        return new PlatformServer(0, bootstrapClientId, bootstrapClientSecret);
    }

    /**
     * Starts the server alone and prints its service URLs; it runs until the process is stopped.
     *
     * @param args the port (default 8765), the bootstrap client id and its secret (default example-client and
     *            example-secret)
     * @throws IOException when the port can't be bound
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String id = args.length > 1 ? args[1] : "example-client";
        String secret = args.length > 2 ? args[2] : "example-secret";
        PlatformServer server = new PlatformServer(port, id, secret);
        System.out.println("Platform stand-in on " + server.getBaseUrl() + ", bootstrap client " + id + " / " + secret
                + " (Ctrl-C stops it):");
        for (String prefix : PREFIXES) {
            System.out.println("  " + prefix.substring(1) + ": " + server.getBaseUrl() + prefix);
        }
        System.out.println("  token: " + server.getBaseUrl() + "/oauth/token");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** @return {@code http://127.0.0.1:<port>}; a service's URL is this plus its prefix, e.g. {@code /oauth} */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            PlatformRequest request = new PlatformRequest(exchange);
            try {
                Endpoints area = endpoints.get(request.prefix());
                if (area == null) {
                    throw new Failure(404, "not_found", "no service at " + request.prefix());
                }
                authorize(request);
                if (!area.handle(request)) {
                    generic(request);
                }
            } catch (Failure f) {
                if (!request.answered()) {
                    request.error(f.status, f.code, f.getMessage());
                }
            } catch (RuntimeException e) {
                if (!request.answered()) {
                    request.error(500, "internal", String.valueOf(e));
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** Every request but the token's carries a valid bearer token, except those the clients without an SDK send. */
    private void authorize(PlatformRequest r) {
        if (r.prefix().equals("/oauth") && r.is("*", "/token")) {
            return;
        }
        String auth = r.header("Authorization");
        boolean ok = auth == null ? isOpen(r)
                : auth.startsWith("Bearer ") && tokens.getOrDefault(auth.substring(7).trim(), 0L) > System.currentTimeMillis();
        if (!ok) {
            throw new Failure(401, "unauthorized", "a valid bearer token is required");
        }
    }

    private static boolean isOpen(PlatformRequest r) {
        switch (r.prefix()) {
            case "/authn":
                return !r.path().startsWith("/securityQuestions") && !r.path().startsWith("/persons/");
            case "/oauth":
                return (r.is("*", "/subjects/*/grants") || r.is("*", "/subjects/*/grants/*"))
                        && (CERTIFICATE_GRANT_MT.equals(baseType(r.header("Accept")))
                            || CERTIFICATE_GRANT_MT.equals(baseType(r.header("Content-Type")))
                            || "certificate".equals(r.header("type")));
            default:
                return false;
        }
    }

    /** The generic rules for a collection path C: POST C, GET C (search), GET, PUT and DELETE C/{id}. */
    void generic(PlatformRequest r) throws IOException {
        String c = r.collection();
        String id = r.id();
        if (c == null) {
            throw new Failure(404, "not_found", "no collection at " + r.prefix() + r.path());
        }
        if (r.parentId() != null && CHECKED_PARENTS.contains(r.parentCollection())) {
            getOrFail(r.parentCollection(), r.parentId());
        }
        JsonValue answer;
        int status = 200;
        switch (r.method() + (id == null ? " C" : " C/id")) {
            case "POST C":
                answer = create(c, r.body());
                status = 201;
                break;
            case "GET C":
                answer = search(r, list(c));
                break;
            case "GET C/id":
                answer = getOrFail(c, id);
                break;
            case "PUT C/id":
                answer = replace(c, id, r.body());
                break;
            case "DELETE C/id":
                answer = getOrFail(c, id);
                remove(c, id);
                break;
            default:
                throw new Failure(405, "method_not_allowed", r.method() + " " + r.prefix() + r.path());
        }
        for (String call : VOID_CALLS) {
            if (call.startsWith(r.method() + " ") && matches(r.prefix() + r.path(), call.substring(call.indexOf(' ') + 1))) {
                r.noContent();
                return;
            }
        }
        r.answer(status, answer);
    }

    /** @return the documents of a collection by id, in insertion order; created on first use */
    Map<String, JsonObject> store(String collection) {
        return stores.computeIfAbsent(collection, k -> new LinkedHashMap<>());
    }

    /** @return the collections that have a store, as a copy */
    List<String> collections() {
        return new ArrayList<>(stores.keySet());
    }

    JsonObject get(String collection, String id) {
        return store(collection).get(id);
    }

    /** @return the document, else fails with 404 */
    JsonObject getOrFail(String collection, String id) {
        JsonObject doc = get(collection, id);
        if (doc == null) {
            throw new Failure(404, "not_found", "no " + id + " in " + collection);
        }
        return doc;
    }

    /** Stores the document as given. */
    JsonObject put(String collection, String id, JsonObject doc) {
        store(collection).put(id, doc);
        return doc;
    }

    JsonObject remove(String collection, String id) {
        return store(collection).remove(id);
    }

    List<JsonObject> list(String collection) {
        return new ArrayList<>(store(collection).values());
    }

    /** Stores a new document: a random id when absent, version 1, creation now when 0 or absent. */
    JsonObject create(String collection, JsonObject body) {
        String id = body.get("id") instanceof JsonString ? body.getString("id") : "";
        id = id.isEmpty() ? UUID.randomUUID().toString() : id;
        JsonObjectBuilder doc = Json.createObjectBuilder(body).add("id", id).add("version", 1);
        if (number(body, "creation") == 0) {
            doc.add("creation", System.currentTimeMillis());
        }
        return put(collection, id, doc.build());
    }

    /** Replaces the document under the id with the body, version + 1; stores it as new when absent. */
    JsonObject replace(String collection, String id, JsonObject body) {
        JsonObject old = get(collection, id);
        if (old == null) {
            return create(collection, with(body, "id", Json.createValue(id)));
        }
        JsonObjectBuilder doc = Json.createObjectBuilder(body).add("id", id).add("version", number(old, "version") + 1);
        if (number(body, "creation") == 0 && old.containsKey("creation")) {
            doc.add("creation", old.get("creation"));
        }
        return put(collection, id, doc.build());
    }

    /** @return a copy of the document with the member set, or removed when the value is null */
    static JsonObject with(JsonObject doc, String name, JsonValue value) {
        JsonObjectBuilder b = Json.createObjectBuilder(doc);
        return (value == null ? b.remove(name) : b.add(name, value)).build();
    }

    private static long number(JsonObject doc, String name) {
        JsonValue v = doc.get(name);
        return v instanceof JsonNumber ? ((JsonNumber) v).longValue() : 0;
    }

    /** Filters, sorts and pages the documents by the request's query, as a search of the request's collection. */
    JsonArray search(PlatformRequest r, Collection<JsonObject> docs) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject doc : docs) {
            if (matchesQuery(r, doc)) {
                found.add(doc);
            }
        }
        String sortBy = r.param("sortBy");
        if (sortBy != null && !sortBy.trim().isEmpty()) {
            Comparator<JsonObject> order = null;
            for (String token : sortBy.split(",")) {
                String t = token.trim();
                String field = t.startsWith("+") || t.startsWith("-") ? t.substring(1) : t;
                Comparator<JsonObject> one = Comparator.comparing(d -> d.get(field), PlatformServer::compare);
                one = t.startsWith("-") ? one.reversed() : one;
                order = order == null ? one : order.thenComparing(one);
            }
            found.sort(order);
        }
        if (r.param("page") != null && r.param("pageSize") != null) {
            int size = Integer.parseInt(r.param("pageSize"));
            int from = Math.max(0, Math.min((Integer.parseInt(r.param("page")) - 1) * size, found.size()));
            found = found.subList(from, Math.min(from + size, found.size()));
        }
        JsonArrayBuilder out = Json.createArrayBuilder();
        found.forEach(out::add);
        return out.build();
    }

    private static boolean matchesQuery(PlatformRequest r, JsonObject doc) {
        for (String name : r.query().keySet()) {
            if (name.equals("page") || name.equals("pageSize") || name.equals("sortBy")) {
                continue;
            }
            List<String> values = new ArrayList<>(r.query().get(name));
            values.removeIf(String::isEmpty);
            String[] parts = name.split("\\.", 2);
            String member = ALIASES.getOrDefault(r.collection() + " " + parts[0], parts[0]);
            JsonValue v = doc;
            for (String part : (parts.length > 1 ? member + "." + parts[1] : member).split("\\.")) {
                v = v instanceof JsonObject ? ((JsonObject) v).get(part) : null;
            }
            JsonValue found = v;
            if (!values.isEmpty() && values.stream().noneMatch(value -> matches(found, value))) {
                return false;
            }
        }
        return true;
    }

    /** An object matches by its id, or as a localized entry by its text or value; an array when any entry does. */
    private static boolean matches(JsonValue v, String value) {
        if (v instanceof JsonObject) {
            JsonObject o = (JsonObject) v;
            return o.containsKey("id") ? matches(o.get("id"), value) : matches(o.get("text"), value) || matches(o.get("value"), value);
        }
        if (v instanceof JsonArray) {
            return ((JsonArray) v).stream().anyMatch(e -> matches(e, value));
        }
        return v != null && value.equals(text(v));
    }

    private static int compare(JsonValue a, JsonValue b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof JsonNumber && b instanceof JsonNumber) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return text(a).compareTo(text(b));
    }

    /** @return a string's text, or any other value as JSON */
    private static String text(JsonValue v) {
        return v instanceof JsonString ? ((JsonString) v).getString() : v.toString();
    }

    /** Tells whether a path matches a pattern in which {@code *} stands for one segment. */
    static boolean matches(String path, String pattern) {
        String[] p = path.split("/");
        String[] q = pattern.split("/");
        if (p.length != q.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (!q[i].equals("*") && !q[i].equals(p[i])) {
                return false;
            }
        }
        return true;
    }

    /** @return the media type without its parameters, in lower case, or null */
    static String baseType(String mediaType) {
        return mediaType == null ? null : mediaType.split(";")[0].trim().toLowerCase();
    }

    boolean isBootstrapClient(String id, String secret) {
        return clientId.equals(id) && clientSecret.equals(secret);
    }

    /** @return a new random bearer token, valid until the given epoch ms */
    String issueToken(long expirationTime) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, expirationTime);
        return token;
    }

    /** A failure answered with the error body. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
