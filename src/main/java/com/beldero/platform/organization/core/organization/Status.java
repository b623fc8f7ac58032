package com.beldero.platform.organization.core.organization;

/**
 * Represents organization status.
 */
public enum Status {
    /**
     * Ids are not in declaration order; match on getId or fromId, never on ordinal. JSON uses the
     * lower-cased name, not the id.
     */
    ACTIVE(3),
    SUSPENDED(11),
    INACTIVE(5),
    UNACTIVATED(8);

    private int id;

    Status(int statusId) {
        this.id = statusId;
    }

    /**
     * Return id associated with this status.
     * 
     * @return status id
     */
    public int getId() {
        return id;
    }

    /**
     * Returns a Status for a given status id
     * 
     * @param id the status id
     * @return a {@link Status}, or null if no status has that id
     */
    public final static Status fromId(int id) {
        for (Status status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        return null;
    }
}
