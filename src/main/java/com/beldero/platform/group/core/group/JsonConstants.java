package com.beldero.platform.group.core.group;

/**
 * JSON constants.
 */
final class JsonConstants {

    /**
     * The property for the resource type.
     */
    static final String TYPE_PROP = "type";
    
    /**
     * The property for the resource ID.
     */
    static final String ID_PROP = "id";

    /**
     * The property for the resource realm.
     */
    static final String REALM_PROP = "realm";

    /**
     * This class is not constructable.
     */
    private JsonConstants() {

    }

}
