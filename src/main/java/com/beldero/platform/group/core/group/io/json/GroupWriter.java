package com.beldero.platform.group.core.group.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.group.core.group.Group;
import com.beldero.platform.group.core.group.GroupEntitlement;
import com.beldero.platform.group.core.group.GroupJsonSupport;
import com.beldero.platform.group.core.group.io.SupportedMediaType;
import com.google.common.net.MediaType;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/**
 * Writes a group as JSON.
 * 
 */
public class GroupWriter extends AbstractRealmScopedResourceWriter<Group> {

    /**
     * Writes out the Multi-Lingual value for the provided JSON property name.
     * 
     * @param jsonPropertyName JSON property name the MultiLingualMap is referenced by
     * @param multiLingualValueMap String map representing the multi-language values
     * @param jsonKeyName JSON key name value throughout the JSON structure
     * @param jsonValueName JSON value name value throughout the JSON structure
     * @param objectBuilder entire JSON document
     */
    private void writeMultiLingualStringMap(@Nonnull @NotEmpty final String jsonPropertyName, @Nullable final Map<String, String> multiLingualValueMap,
            @Nonnull @NotEmpty final String jsonKeyName, @Nonnull @NotEmpty final String jsonValueName, @Nonnull final JsonObjectBuilder objectBuilder) {

        // A null or empty map writes no property, so readers get an absent field rather than an
        // empty array.
        if (multiLingualValueMap == null || multiLingualValueMap.isEmpty()) {
            return;
        }

        JsonArrayBuilder multiLingualArrayBuilder = Json.createArrayBuilder();

        for (Iterator<Map.Entry<String, String>> multiLingualIte = multiLingualValueMap.entrySet().iterator(); multiLingualIte.hasNext();) {

            Map.Entry<String, String> multiLingualEntry = multiLingualIte.next();

            // An entry whose key or value is null or blank after trimming discards all entries;
            // the property is then written as an empty array.
            if (StringSupport.trimOrNull(multiLingualEntry.getKey()) == null || StringSupport.trimOrNull(multiLingualEntry.getValue()) == null) {
                // Replacing the builder drops entries already added, matching the reader's rule of
                // all entries or none.
                multiLingualArrayBuilder = Json.createArrayBuilder();
                break;
            }

            // Each entry becomes an object holding the language under jsonKeyName and the text
            // under jsonValueName, for example a lang of en and a value of Sales.
            multiLingualArrayBuilder.add(Json.createObjectBuilder().add(jsonKeyName, multiLingualEntry.getKey()).add(jsonValueName, multiLingualEntry.getValue()));
        }

        // The array is added even after a discard, so a map with a bad entry yields an empty
        // array, not a missing property.
        objectBuilder.add(jsonPropertyName, multiLingualArrayBuilder);
    }

    /**
     * Write out group entitlements. Entitlements are sub-properties of the group. This method works in conjunction with {@link #writeResource(MediaType, Group)} to
     * enable all of the possible combinations where a group, entitlements or just the group reference may be desired.
     * 
     * Please see {@link #writeResource(MediaType, Group)} for more information.
     * 
     * @param entitlements entitlements being written out
     * @param objectBuilder the JSON document being written out
     * @param requestedFormat the requested format for the created JSON
     */
    private void writeEntitlements(@Nullable Set<GroupEntitlement> entitlements, @Nonnull JsonObjectBuilder objectBuilder, @Nonnull MediaType requestedFormat) {
        // No entitlements means no entitlements property, whatever the requested format says.
        if (entitlements == null || entitlements.isEmpty()) {
            return;
        }

        // Entitlements appear only when the requested format carries the include-entitlements
        // parameter set to true; otherwise they are silently left out.
        if (GroupJsonSupport.isExpectedMediaTypeParameterNameAndValue(requestedFormat, SupportedMediaType.PARAM_INCLUDE_ENTITLEMENTS.value(),
                SupportedMediaType.PARAM_VALUE_TRUE.value())) {
            JsonArrayBuilder entitlementsArrayBuilder = Json.createArrayBuilder();

            GroupEntitlementWriter entitlementWriter = new GroupEntitlementWriter();
            MediaType entitlementMediaType = MediaType.parse(SupportedMediaType.GROUP_ENTITLEMENT_MT.value());
            for (GroupEntitlement entitlement : entitlements) {
                // Each entitlement is written with the plain entitlement media type through
                // GroupEntitlementWriter, so its output matches a standalone entitlement.
                entitlementsArrayBuilder.add(entitlementWriter.writeResource(entitlementMediaType, entitlement));
            }

            objectBuilder.add(JsonConstants.ENTITLEMENTS_PROP, entitlementsArrayBuilder);
        }
    }

    /** {@inheritDoc} */
    @Nonnull public final JsonObjectBuilder writeResource(@Nonnull MediaType requestedFormat, @Nonnull Group resource) {
        // Base realm-scoped fields go first; the localized text, owner and entitlements are
        // appended to that same builder.
        JsonObjectBuilder objectBuilder = super.writeResource(requestedFormat, resource);

        writeMultiLingualStringMap(JsonConstants.DESCRIPTION_PROP, resource.getDescription(), JsonConstants.MAP_LANGUAGE_PROP, JsonConstants.MAP_VALUE_PROP,
                objectBuilder);

        writeMultiLingualStringMap(JsonConstants.NAME_PROP, resource.getName(), JsonConstants.MAP_LANGUAGE_PROP, JsonConstants.MAP_VALUE_PROP, objectBuilder);

        // The owner is written as a reference only, never as a full object.
        writeResourceReference(JsonConstants.OWNER_PROP, resource.getOwner(), objectBuilder);

        // The requested format is passed on because it alone decides whether entitlements are
        // included.
        writeEntitlements(resource.getEntitlements(), objectBuilder, requestedFormat);

        return objectBuilder;
    }

    /** {@inheritDoc} */
    @Nonnull public final Class<Group> getResourceType() {
        return Group.class;
    }

    /** {@inheritDoc} */
    public final boolean isWritable(@Nullable Class candidateType, @Nonnull MediaType mediaType) {
        return GroupJsonSupport.isMediaTypeSame(SupportedMediaType.GROUP_MT, mediaType);
    }
}
