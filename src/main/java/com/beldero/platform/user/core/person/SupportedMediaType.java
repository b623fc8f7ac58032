/*
 * Enumerates the versioned vendor JSON media types for person, password account, invitation and
 * request payloads; PersonJsonSupport.isMediaTypeSame compares value() with a media type stripped
 * of its parameters.
 */
package com.beldero.platform.user.core.person;

/**
 * List of supported media types and their values.
 */
public enum SupportedMediaType {
    PERSON_MT("application/vnd." + "com.beldero.platform.person.v1+json"),
    PASSWORD_ACCOUNT_MT("application/vnd." + "com.beldero.platform.person.account.password.v1+json"),
    PERSON_INVITATION_MT("application/vnd." + "com.beldero.platform.person.invitation.v1+json"),
    PERSON_REQUEST_MT("application/vnd." + "com.beldero.platform.person.request.v1+json");

    private final String mediaType;

    private SupportedMediaType(String mediaTypeValue) {
        this.mediaType = mediaTypeValue;
    }

    public String value() {
        return this.mediaType;
    }


}
