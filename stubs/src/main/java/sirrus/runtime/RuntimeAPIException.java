package sirrus.runtime;

/**
 * Stand-in for the ClearTrust runtime API: the checked failure of a runtime call.
 */
public class RuntimeAPIException extends Exception {
    private static final long serialVersionUID = 1L;

    public RuntimeAPIException(String message) {
        super(message);
    }
}
