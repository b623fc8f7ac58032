package com.beldero.platform.service.core.service;

/** Collection of media types used for identifying request/response bodies of different types. */
public enum SupportedMediaType {

    /** Services. */
    SERVICE_MT("application/vnd.com.beldero.platform.service.v1+json"),

    /** Service packages. */
    SERVICE_PACKAGE_MT("application/vnd.com.beldero.platform.package.v1+json"),

    /** A request for one or more service packages. */
    SERVICE_PACKAGE_REQUEST_MT("application/vnd.com.beldero.platform.package.request.v1+json"),

    /** The decision to either approve or reject a package request. */
    SERVICE_PACKAGE_REQUEST_DECISION_MT("application/vnd.com.beldero.platform.grant.response.v1+json"),

    /** The grant of a service package. */
    SERVICE_PACKAGE_GRANT_MT("application/vnd.com.beldero.platform.package.grant.v1+json");

    /** The string representation of the media type. */
    private final String mediaType;

    /**
     * Constructor.
     *
     * @param mt the string representation of the media type
     */
    private SupportedMediaType(final String mt) {
        // Each media type string is fixed per constant; value() hands it back unchanged for use as
        // a request or response content type.
        mediaType = mt;
    }

    /**
     * Gets the string value of the media type.
     *
     * @return the string value of the media type
     */
    public String value() {
        return mediaType;
    }
}
