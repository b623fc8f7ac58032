package com.beldero.platform.organization.core.organization.io.json;

/**
 * Defines the supported media types for an {@link Organization}.
 */
public enum SupportedMediaType {
    /**
     * The default media type, that is vendor specific.
     */
    ORGANIZATION_MT("application/vnd.com.beldero.platform.organization.v1+json");

    /**
     * Single vendor type matched exactly by both reader and writer after parameters are removed;
     * changing it changes what both accept.
     */
    private final String mediaType;

    SupportedMediaType(String mt) {
        this.mediaType = mt;
    }

    /**
     * Returns the string value of the media type.
     * 
     * @return the value of the media type
     */
    public String value() {
        return mediaType;
    }
}
