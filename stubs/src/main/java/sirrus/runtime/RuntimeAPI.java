package sirrus.runtime;

import java.util.Map;

/**
 * Stand-in for the ClearTrust runtime API: only the calls the agent makes. Keys and values of the maps are
 * Strings.
 */
@SuppressWarnings("rawtypes")
public interface RuntimeAPI {

    /** The values stored under a token; an unknown token throws. */
    Map getTokenValues(String token) throws RuntimeAPIException;

    /** Stores the values under a new token and returns it. */
    String createToken(Map values) throws RuntimeAPIException;

    /** RETURN_CODE is UNPROTECTED_RESOURCE or PROTECTED_RESOURCE for the TYPE, WEB_SERVER_NAME and URI given. */
    Map checkResourceStatus(Map resource) throws RuntimeAPIException;

    /** RETURN_CODE is ACCESS_ALLOWED when the SC_USER_ID of the user may reach the resource. */
    Map authorize(Map user, Map resource) throws RuntimeAPIException;

    void close();
}
