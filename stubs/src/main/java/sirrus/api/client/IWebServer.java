package sirrus.api.client;

/*
 * Stand-in for the ClearTrust admin API: only what ClearTrustFacadeImpl calls, backed by an in-memory
 * store (see AdminStore).
 */

public interface IWebServer extends IAPIObject {

    String getName();

    String getHostname();
}
