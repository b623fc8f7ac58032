package sirrus.api.client;

/*
 * Stand-in for the ClearTrust admin API: only what ClearTrustFacadeImpl calls, backed by an in-memory
 * store (see AdminStore).
 */

import java.io.IOException;

public interface IAPIObject {

    /** Stores a new object, or keeps the changes of a stored one. */
    void save() throws APIException, IOException;

    void delete() throws APIException, IOException;
}
