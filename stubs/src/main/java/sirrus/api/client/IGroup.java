package sirrus.api.client;

/*
 * Stand-in for the ClearTrust admin API: only what ClearTrustFacadeImpl calls, backed by an in-memory
 * store (see AdminStore).
 */

import java.io.IOException;

public interface IGroup extends IAPIObject {

    String getName();

    void addChild(IUser user);

    void setAdministrativeGroup(IAdministrativeGroup group);

    /** @throws ObjectNotFoundException when the group has no entitlement for the application */
    IExplicitEntitlement getExplicitEntitlement(IApplication application) throws APIException, IOException;
}
