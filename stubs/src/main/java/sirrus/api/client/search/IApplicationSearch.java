package sirrus.api.client.search;

/*
 * Stand-in for the ClearTrust admin API: only what ClearTrustFacadeImpl calls, backed by an in-memory
 * store (see AdminStore).
 */

import java.io.IOException;

import sirrus.api.client.APIException;
import sirrus.api.client.ISparseData;
import sirrus.api.client.criteria.StringCriterion;

public interface IApplicationSearch {

    void setNameCriterion(StringCriterion criterion);

    ISparseData search() throws APIException, IOException;
}
