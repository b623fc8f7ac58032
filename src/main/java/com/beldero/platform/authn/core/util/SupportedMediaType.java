package com.beldero.platform.authn.core.util;

/**
 * An enumeration listing the application media types currently supported. The values of the enum correspond to the
 * actual media type string representations.
 * 
 */
public enum SupportedMediaType {
    /**
     * Each value is the exact string JsonpSupport.isMediaTypeSame compares against, so renaming a
     * value changes which requests match.
     */
    PASSWORD_MT("application/vnd.com.beldero.platform.password.v1+json"), PASSWORD_POLICY_MT("application/vnd.com.beldero.platform.password.policy.v1+json"),
    PASSWORD_BATCH_REQUEST_MT("application/vnd.com.beldero.platform.password.batch.req.v1+json"),
    PASSWORD_VALIDATION_RESPONSE_MT("application/vnd.beldero.platform.password.validationresponse.v1+json"),
    PIN_MT("application/vnd.com.beldero.platform.authn.pin.v1+json"),
    PIN_VALIDATION_MT("application/vnd.com.beldero.platform.authn.pin.validation.v1+json"),
    AUTHN_POLICY_MT("application/vnd.com.beldero.platform.authn.policy.v1+json"),
    PASSWORD_AUTHN_REQUEST_MT("application/vnd.com.beldero.platform.authn.password.req.v1+json"),
    PASSWORD_AUTHN_REPONSE_MT("application/vnd.com.beldero.platform.authn.password.resp.v1+json"),
    SECURITY_QUESTION_MT("application/vnd.com.beldero.platform.securityquestion.v1+json"),
    SECURITY_QUESTION_ACCOUNT_MT("application/vnd.com.beldero.platform.person.account.securityquestion.v1+json");
   
    private final String mediaType;

    /**
     * Constructor.
     */
    private SupportedMediaType(String mediaTypeValue) {
        // Stored unparsed; value() returns this string as given.
        mediaType = mediaTypeValue;
    }

    /**
     * The value of the media type represented by this enumeration.
     * 
     */
    public String value() {
        return mediaType;
    }

}
