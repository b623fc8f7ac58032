/*
 * Stand-in for the Beldero platform's services, which are not available here: one request to the stand-in
 * server, with the calls that answer it.
 */
package com.beldero.stubs.platform;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonValue;

/**
 * One request: its prefix, path, query and body, the collection and id the generic rules read from the path,
 * and the answers.
 */
public final class PlatformRequest {

    private final HttpExchange exchange;
    private final String prefix;
    private final List<String> segments = new ArrayList<>();
    private final ListMultimap<String, String> query = ArrayListMultimap.create();
    private final String body;
    private String collection;
    private String id;
    private String parentCollection;
    private String parentId;
    private boolean answered;

    PlatformRequest(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        for (String s : exchange.getRequestURI().getRawPath().split("/")) {
            if (!s.isEmpty()) {
                segments.add(decode(s.replace("+", "%2B")));
            }
        }
        prefix = segments.isEmpty() ? "/" : "/" + segments.remove(0);
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(in);
        body = in.toString(StandardCharsets.UTF_8);
        // Segments alternate collection name and id; a literal segment always continues the collection name.
        StringBuilder path = new StringBuilder(prefix);
        boolean expectName = true;
        for (String s : segments) {
            if (expectName || PlatformServer.LITERALS.contains(s)) {
                if (id != null) {
                    parentCollection = collection;
                    parentId = id;
                    path.append('/').append(id);
                    id = null;
                }
                path.append('/').append(s);
                collection = path.toString();
                expectName = false;
            } else {
                id = s;
                expectName = true;
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** @return the service prefix, such as {@code /oauth} */
    public String prefix() {
        return prefix;
    }

    /** @return the decoded path segments under the prefix */
    public List<String> segments() {
        return segments;
    }

    /** @return the decoded path under the prefix, such as {@code /subjects/s1} */
    public String path() {
        return "/" + String.join("/", segments);
    }

    /**
     * Tells whether the request has the method (or any, for {@code *}) and a path under the prefix that matches
     * the pattern, where {@code *} stands for one segment: {@code is("GET", "/subjects/*")}.
     */
    public boolean is(String method, String pattern) {
        return (method.equals("*") || method.equals(method())) && PlatformServer.matches(path(), pattern);
    }

    /** @return the first value of the header, or null */
    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** @return the first value of the query parameter, or null */
    public String param(String name) {
        List<String> values = query.get(name);
        return values.isEmpty() ? null : values.get(0);
    }

    /** @return the decoded query parameters, in order */
    public ListMultimap<String, String> query() {
        return query;
    }

    /** @return the body as a JSON object; a missing or malformed body fails with 400 */
    public JsonObject body() {
        try {
            return Json.createReader(new StringReader(body)).readObject();
        } catch (RuntimeException e) {
            throw new PlatformServer.Failure(400, "bad_request", "the body is not a JSON object");
        }
    }

    /** @return the full collection path (the store's key) the generic rules use, or null for the prefix alone */
    public String collection() {
        return collection;
    }

    /** Changes the store the generic rules use, e.g. to keep two kinds under one path apart. */
    public void setCollection(String newCollection) {
        collection = newCollection;
    }

    /** @return the id in the path after the collection, or null */
    public String id() {
        return id;
    }

    String parentCollection() {
        return parentCollection;
    }

    String parentId() {
        return parentId;
    }

    boolean answered() {
        return answered;
    }

    /** Answers with a JSON body whose Content-Type is the request's Accept, else its Content-Type. */
    public void answer(int status, JsonValue value) throws IOException {
        String type = header("Accept") != null ? header("Accept") : header("Content-Type");
        send(status, type != null ? type : "application/json", value.toString());
    }

    /** Answers 204 with no body. */
    public void noContent() throws IOException {
        answered = true;
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    /** Answers with the error body {@code {status, code, message}} as application/json. */
    public void error(int status, String code, String message) throws IOException {
        send(status, "application/json", Json.createObjectBuilder().add("status", status).add("code", code)
                .add("message", message).build().toString());
    }

    private void send(int status, String type, String text) throws IOException {
        answered = true;
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
