package sirrus.connect;

/**
 * Stand-in for the ClearTrust connection descriptor, shared by the admin API stand-in
 * ({@code sirrus.api.client}) and the runtime API stand-in ({@code sirrus.runtime}): the host and port
 * of a ClearTrust server. The mode is accepted and not used.
 */
public class ConnectionDescriptor {

    private final String host;
    private final int port;

    public ConnectionDescriptor(String host, int port, int mode) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
