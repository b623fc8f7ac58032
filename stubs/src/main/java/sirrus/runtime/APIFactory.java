package sirrus.runtime;

import sirrus.connect.ConnectionDescriptor;

/**
 * Stand-in for the ClearTrust runtime API factory: every API it hands out works on the in-process store of
 * {@link RuntimeStandIn}; host, port and cache settings are ignored and no server is contacted.
 */
public final class APIFactory {

    private APIFactory() {
    }

    public static RuntimeAPI createFromServerDispatcher(ConnectionDescriptor descriptor) throws RuntimeAPIException {
        return RuntimeStandIn.API;
    }

    public static RuntimeAPI createCachingAPI(RuntimeAPI api, int cacheSize, int cacheTtl) throws RuntimeAPIException {
        return api;
    }
}
