package sirrus.api.client;

/*
 * Stand-in for the ClearTrust admin API: only what ClearTrustFacadeImpl calls, backed by an in-memory
 * store (see AdminStore).
 */

import java.io.IOException;

public interface ISparseData {

    /** @throws ObjectNotFoundException when there is no match at that index */
    IAPIObject getByIndex(int index) throws APIException, IOException;

    /** The matches from {@code from} up to {@code to}, clipped to the number of matches. */
    IAPIObject[] getByRange(int from, int to) throws APIException, IOException;
}
