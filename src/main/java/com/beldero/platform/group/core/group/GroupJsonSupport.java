package com.beldero.platform.group.core.group;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.group.core.group.io.SupportedMediaType;
import com.google.common.net.MediaType;

/**
 * Static utility class providing media type support.
 */
public final class GroupJsonSupport {

    /**
     * Private constructor as this class is not constructable.
     */
    private GroupJsonSupport() {

    }

    /**
     * Tests if the specified fixed media type and request media type are identical when the request media type's parameters
     * are ignored.
     * 
     * @param mt1
     *            The fixed media type. Must not be <code>null</code>.
     * @param mt2
     *            The request specified media type. Must not be <code>null</code>.
     * @return <code>true</code> if the fixed media type and the request specified media type match. <code>false</code> if they do
     *         not.
     */
    public static boolean isMediaTypeSame(@Nonnull SupportedMediaType mt1, @Nonnull MediaType mt2) {
        // Parameters are dropped from the request type only, so a request of
        // "application/vnd.com.beldero.platform.group.v1+json; includegroup=true" still matches
        // GROUP_MT. Comparison is exact text, so case differences in type or subtype do not match.
        return mt1.value().equals(mt2.withoutParameters().toString());
    }

    /**
     * Tests if the media type has a specified parameter set to the specified value.
     * 
     * @param mediaType
     *            The media type. Must not be <code>null</code>.
     * @param parameterName
     *            The name of the parameter. Must not be <code>null</code>.
     * @param parameterValue
     *            The value of the parameter. Must not be <code>null</code>.
     * @return <code>true</code> if the media type contains the specified parameter value. <code>false</code> if it does not.
     */
    public static boolean isExpectedMediaTypeParameterNameAndValue(@Nonnull MediaType mediaType, @Nonnull @NotEmpty String parameterName,
            @Nonnull @NotEmpty String parameterValue) {
        // Any value among the parameter's values may match, since a media type can repeat a
        // parameter; values are compared exactly as strings, so "TRUE" does not match "true".
        if (mediaType.parameters().containsKey(parameterName) && (mediaType.parameters().get(parameterName).contains(parameterValue))) {
            return true;
        }

        return false;
    }

}
