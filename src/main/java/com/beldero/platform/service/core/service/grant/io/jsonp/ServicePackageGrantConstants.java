package com.beldero.platform.service.core.service.grant.io.jsonp;

/**
 * A constants class that contains the property names required for writing and reading the JSON representation of a ServicePackageGrant resource
 */
final class ServicePackageGrantConstants {

    /**
     * Property names are exact JSON keys shared by the reader and writer, so renaming one here
     * changes the wire format in both directions.
     */
    static final String STATUS_PROP_NAME = "status";

    static final String GRANTEE_PROP_NAME = "grantee";

    static final String ID_PROP_NAME = "id";

    static final String TYPE_PROP_NAME = "type";

    static final String PACKAGE_PROP_NAME = "servicePackage";

    static final String CODES_PROP_NAME = "codes";

    static final String CODE_PROP_NAME = "code";

    static final String BU_PROP_NAME = "businessUnit";

    private ServicePackageGrantConstants() {
    }

}
