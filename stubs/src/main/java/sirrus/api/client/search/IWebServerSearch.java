package sirrus.api.client.search;

/*
 * Stand-in for the ClearTrust admin API: only what ClearTrustFacadeImpl calls, backed by an in-memory
 * store (see AdminStore).
 */

import java.io.IOException;

import sirrus.api.client.APIException;
import sirrus.api.client.ISparseData;

public interface IWebServerSearch {

    /** Every web server. */
    ISparseData search() throws APIException, IOException;
}
