package com.beldero.platform.group.core.group.io;

/**
 * Utility class that holds constants for the group service module.
 */
public final class Constants {

    /**
     * The JSON property name for name.
     */
    public static final String NAME_PROP = "name";

    /**
     * The JSON property and XML element name for group.
     */
    public static final String GROUP = "group";

    /**
     * The JSON property and XML element name for a name or description localization map entry language.
     */
    public static final String MAP_LANGUAGE_PROP = "lang";

    /**
     * The JSON property and XML element name for a name or description localization map entry value.
     */
    public static final String MAP_VALUE_PROP = "value";

    /**
     * The JSON property and XML element name for description.
     */
    public static final String DESCRIPTION_PROP = "description";

    /**
     * The JSON property and XML element name for entitlements.
     */
    public static final String ENTITLEMENTS_PROP = "entitlements";

    /**
     * The JSON property and XML element name for a entitlement name.
     */
    public static final String ENTITLEMENT_PROP = "entitlement";

    /**
     * The JSON property and XML element name for a membership key.
     */
    public static final String MEMBERSHIP_PROP = "membership";

    /**
     * The JSON array entry name and XML element name for an array entry.
     */
    public static final String ENTRY = "entry";

    /**
     * The JSON property and XML element name for a group's owner.
     */
    public static final String OWNER_PROP = "owner";

    /**
     * The JSON property and XML element name for a type.
     */
    public static final String TYPE_PROP = "type";

    /**
     * The JSON property and XML element name for a realm scoped, or ID only based resource type identifier.
     */
    public static final String ID_PROP = "id";

    /**
     * The JSON property and XML element name for a realm scoped resource type's realm identifier.
     */
    public static final String REALM_PROP = "realm";

    /**
     * A private constructor for a utility class
     */
    private Constants() {

    }

}
