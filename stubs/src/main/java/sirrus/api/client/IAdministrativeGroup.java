package sirrus.api.client;

/*
 * Stand-in for the ClearTrust admin API: only what ClearTrustFacadeImpl calls, backed by an in-memory
 * store (see AdminStore).
 */

public interface IAdministrativeGroup extends IAPIObject {

    String getName();

    String getQualifiedName();
}
