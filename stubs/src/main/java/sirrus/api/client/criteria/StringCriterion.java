package sirrus.api.client.criteria;

/*
 * Stand-in for the ClearTrust admin API: only what ClearTrustFacadeImpl calls, backed by an in-memory
 * store (see AdminStore).
 */

public class StringCriterion {

    public static final int EQUALS = 2;
    public static final int ENDS_WITH = 7;

    private final int operator;
    private final String value;

    public StringCriterion(int operator, String value) {
        this.operator = operator;
        this.value = value;
    }

    public int getOperator() {
        return operator;
    }

    public String getStringValue() {
        return value;
    }
}
