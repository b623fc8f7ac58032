package com.beldero.platform.group.core.group.io.json;

/**
 * Collection of JSON constants used throughout the code base.
 * 
 */
final class JsonConstants {

    /** Property held within the JSON document on how to label the given group, id or name. */
    static final String NAME_PROP = "name";

    /** Property held within the JSON document on how to lookup the appropriate label based on the supplied localization language. */
    static final String MAP_LANGUAGE_PROP = "lang";

    /** Property held within the JSON document on displaying the appropriate label based on the supplied localization language. */
    static final String MAP_VALUE_PROP = "value";

    /** Property held within the JSON document on what the given group represents. */
    static final String DESCRIPTION_PROP = "description";

    /** Property held within the JSON document on how to relate an authorization or application with the given group. */
    static final String ENTITLEMENTS_PROP = "entitlements";

    /** Property held within the JSON document on the entity who has ownership over the group object. */
    static final String OWNER_PROP = "owner";

    /** Property held within the JSON document on the given representation of the instance. */
    static final String TYPE_PROP = "type";

    /** Property held within the JSON document on the unique identifier against the origin group store. */
    static final String ID_PROP = "id";

    /** Property held within the JSON document on the referential realm the given instance is held. */
    static final String REALM_PROP = "realm";

    /** Property held within the JSON document on the pseudonym where group memberships exist with the given entity responding against the group. */
    static final String MEMBER_PROP = "member";

    /** Property held within the JSON document on the pseudonym where group memberships exist with the given group responding against the entity. */
    static final String GROUP_PROP = "group";

    /**
     * Hidden constructor
     */
    private JsonConstants() {

    }
}
