package sirrus.runtime;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ClearTrust runtime server, held in this JVM: tokens, and the protected URI prefixes of
 * each web server with the users allowed under them. The example and the tests register prefixes and mint
 * tokens here; the agent reaches the same store through {@link APIFactory}.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class RuntimeStandIn {

    private static final Map<String, Map> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Set<String>>> PREFIXES = new ConcurrentHashMap<>();

    static final RuntimeAPI API = new RuntimeAPI() {
        @Override
        public Map getTokenValues(String token) throws RuntimeAPIException {
            Map values = token == null ? null : TOKENS.get(token);
            if (values == null) {
                throw new RuntimeAPIException("Unknown token.");
            }
            return new HashMap(values);
        }

        @Override
        public String createToken(Map values) {
            return store(values);
        }

        @Override
        public Map checkResourceStatus(Map resource) throws RuntimeAPIException {
            Map result = new HashMap();
            result.put("RETURN_CODE", allowedUsers(resource) == null ? "UNPROTECTED_RESOURCE" : "PROTECTED_RESOURCE");
            return result;
        }

        @Override
        public Map authorize(Map user, Map resource) throws RuntimeAPIException {
            Set<String> allowed = allowedUsers(resource);
            Map result = new HashMap();
            if (allowed != null && allowed.contains(user.get("SC_USER_ID"))) {
                result.put("RETURN_CODE", "ACCESS_ALLOWED");
            }
            return result;
        }

        @Override
        public void close() {
        }
    };

    private RuntimeStandIn() {
    }

    /** Protects every URI under the prefix on the web server and allows the given users there. */
    public static void protect(String webServerName, String uriPrefix, String... allowedUserIds) {
        PREFIXES.computeIfAbsent(webServerName, k -> new ConcurrentHashMap<>()).put(uriPrefix, Set.of(allowedUserIds));
    }

    /** A token for the user, created and touched now. */
    public static String mintToken(String userId) {
        String now = String.valueOf(System.currentTimeMillis());
        Map values = new HashMap();
        values.put("SC_USER_ID", userId);
        values.put("SC_CREATION_TIME", now);
        values.put("SC_TOUCH_TIME", now);
        return store(values);
    }

    private static String store(Map values) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, new HashMap(values));
        return token;
    }

    /**
     * The users allowed under the protected prefixes that hold the URI, or null when none does. A web server
     * that was never registered is unknown to the server and fails the call.
     */
    private static Set<String> allowedUsers(Map resource) throws RuntimeAPIException {
        Object webServerName = resource.get("WEB_SERVER_NAME");
        Map<String, Set<String>> prefixes = webServerName == null ? null : PREFIXES.get(webServerName);
        if (prefixes == null) {
            throw new RuntimeAPIException("Unknown web server " + webServerName + ".");
        }
        String uri = (String) resource.get("URI");
        Set<String> allowed = new HashSet<>();
        boolean isProtected = false;
        for (Map.Entry<String, Set<String>> prefix : prefixes.entrySet()) {
            if (uri != null && uri.startsWith(prefix.getKey())) {
                isProtected = true;
                allowed.addAll(prefix.getValue());
            }
        }
        return isProtected ? allowed : null;
    }
}
