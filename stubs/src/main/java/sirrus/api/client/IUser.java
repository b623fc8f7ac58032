package sirrus.api.client;

/*
 * Stand-in for the ClearTrust admin API: only what ClearTrustFacadeImpl calls, backed by an in-memory
 * store (see AdminStore).
 */

public interface IUser extends IAPIObject {

    String getName();

    boolean isAdminLockedout();

    void setAdminLockedout(boolean adminLockedout);

    void setAdministrativeGroup(IAdministrativeGroup group);
}
