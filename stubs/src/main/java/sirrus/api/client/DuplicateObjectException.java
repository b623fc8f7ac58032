package sirrus.api.client;

/*
 * Stand-in for the ClearTrust admin API: only what ClearTrustFacadeImpl calls, backed by an in-memory
 * store (see AdminStore).
 */

public class DuplicateObjectException extends APIException {

    private static final long serialVersionUID = 1L;

    public DuplicateObjectException(String message) {
        super(message);
    }
}
