/*
 * Holds the JSON property names and default type values that the package-request reader and writer
 * share, so both sides use the same spelling. The class is package-private and final with a
 * private constructor, so it only serves as a holder.
 */
package com.beldero.platform.service.core.service.request.io.jsonp;

final class Constants {
    private Constants() {
    }

    static final String REQUESTOR_PROP_NAME = "requestor";
    static final String ID_PROP_NAME = "id";
    static final String TYPE_PROP_NAME = "type";

    static final String PACKAGE_PROP_NAME = "servicePackage";

    static final String PREREQUISITE_PROP_NAME = "prerequisite";
    static final String REASON_PROP_NAME = "reason";

    static final String DECISION_PROP_NAME = "decision";
    static final String JUSTIFICATION_PROP_NAME = "justification";

    static final String REQUESTOR_TYPE_PERSON = "person";
    static final String RESOURCE_TYPE_SERVICE_PACKAGE = "servicePackage";
}
