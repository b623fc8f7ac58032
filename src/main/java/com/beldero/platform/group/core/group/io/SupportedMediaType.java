package com.beldero.platform.group.core.group.io;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

/**
 * Enumeration of text names Group Service uses to identify the MIME types it understands.
 */
public enum SupportedMediaType {
    /**
     * The JSON group media type.
     */
    GROUP_MT("application/vnd.com.beldero.platform.group.v1+json"),

    /**
     * The JSON group membership media type.
     */
    GROUP_MEMBERSHIP_MT("application/vnd.com.beldero.platform.group.membership.v1+json"),

    /**
     * The JSON group entitlement media type.
     */
    GROUP_ENTITLEMENT_MT("application/vnd.com.beldero.platform.group.entitlement.v1+json"),

    /**
     * The media type parameter name that requests inclusion of the group.
     */
    PARAM_INCLUDE_GROUP("includegroup"),

    /**
     * The media type parameter name that requests inclusion of both the group and its entitlements.
     */
    PARAM_INCLUDE_GROUP_AND_ENTITLEMENTS("includegroupandentitlements"),

    /**
     * The media type parameter name that requests inclusion of entitlements.
     */
    PARAM_INCLUDE_ENTITLEMENTS("includeentitlements"),

    /**
     * The truthful value of parameter in the media type.
     */
    PARAM_VALUE_TRUE("true"),

    /**
     * The Group media type XML variant.
     */
    GROUP_MT_XML("application/vnd.com.beldero.platform.group.v1+xml"),

    /**
     * The Group membership media type XML variant.
     */
    GROUP_MEMBERSHIP_MT_XML("application/vnd.com.beldero.platform.group.membership.v1+xml"),

    /**
     * The group entitlement media type XML variant.
     */
    GROUP_ENTITLEMENT_MT_XML("application/vnd.com.beldero.platform.group.entitlement.v1+xml"),

    /**
     * The XML variant media type parameter name that requests inclusion of the group.
     */
    PARAM_INCLUDE_GROUP_XML("includegroup"),

    /**
     * The XML variant media type parameter name that requests inclusion of both the group and its entitlements.
     */
    PARAM_INCLUDE_GROUP_AND_ENTITLEMENTS_XML("includegroupandentitlements"),

    /**
     * The XML variant media type parameter name that requests inclusion of entitlements.
     */
    PARAM_INCLUDE_ENTITLEMENTS_XML("includeentitlements");

    /**
     * The MIME type.
     */
    private final String value;

    /**
     * Enumeration constructor.
     *
     * @param mt
     *            MIME type. Not null or empty.
     */
    private SupportedMediaType(@Nonnull @NotEmpty String mt) {
        // Holds either a full MIME type or a bare parameter name or value, depending on the
        // constant; the XML parameter constants carry the same text as their JSON counterparts.
        this.value = mt;
    }

    /**
     * Returns MIME constant value that this enumeration represents.
     *
     * @return MIME type represented as a string. Not null or empty.
     */
    public String value() {
        // For the media type constants this is compared against the request type without
        // parameters; for the parameter constants it is a parameter name or value, not a MIME
        // type.
        return value;
    }
}
