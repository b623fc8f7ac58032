package com.beldero.platform.user.core.person;

import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.net.MediaType;

import javax.json.JsonObject;
import javax.json.JsonString;

public final class PersonJsonSupport {
    private PersonJsonSupport() {
        
    }
    
    /**
     * Utility method for reading referred resource properties. 
     * @param source
     * @param referentPropertyName
     * @param jsonKey
     * @return the property value, or null if the referent or the property is missing or empty
     */
    @Nullable
    public static String readResourceObj(@Nonnull JsonObject source,
            @Nonnull @NotEmpty String referentPropertyName, @Nonnull @NotEmpty String jsonKey) {
        JsonObject resourceJson = source.getJsonObject(referentPropertyName);
        if (resourceJson == null) {
            return null;
        }
        JsonString jsonString = resourceJson.getJsonString(jsonKey);
        if (JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            return null;
        }
        return jsonString.getString();
    }
    
    @Nonnull
    public static boolean isMediaTypeSame(@Nonnull SupportedMediaType supportedType, @Nonnull MediaType mediaType) {
        return supportedType.value()
                .equals(mediaType.withoutParameters().toString());
    }

}
