/*
 * Reads a group from JSON. The realm-scoped base reader fills the shared fields, then descriptions
 * and names are decoded from language/value arrays into maps, the owner from a resource reference,
 * and each entitlement through GroupEntitlementReader. An absent description or name array gives
 * an empty map and an absent entitlements array gives an empty set, so none of these setters
 * receives null.
 */
package com.beldero.platform.group.core.group.io.json;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.group.core.group.Group;
import com.beldero.platform.group.core.group.GroupEntitlement;
import com.beldero.platform.group.core.group.GroupJsonSupport;
import com.beldero.platform.group.core.group.io.SupportedMediaType;
import com.google.common.net.MediaType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * Reads a group in JSON format.
 * 
 */
public class GroupReader extends AbstractRealmScopedResourceReader<Group> {

    /**
     * Creates the appropriate data structure for a multi-lingual String value from a JSON array.
     * 
     * @param jsonMultiLingualArray JSON serialization of the multi-lingual string as language/value objects
     * 
     * @return map containing the multi-lingual strings keyed by language, emptied if any entry lacks a language or value
     */
    @Nullable private Map<String, String> unmarshallMultiLingualStringMap(@Nonnull JsonArray jsonMultiLingualArray) {

        // An absent property reaches here as null from getJsonArray, so it yields this shared
        // immutable empty map.
        Map<String, String> unmarshalledMultiLingualMap = Collections.emptyMap();

        if (jsonMultiLingualArray != null) {

            unmarshalledMultiLingualMap = new HashMap<String, String>();

            for (Iterator<JsonValue> multiLingualIte = jsonMultiLingualArray.iterator(); multiLingualIte.hasNext();) {

                // Each element must be a JSON object; any other value fails this cast with a
                // ClassCastException.
                JsonObject multiLingualJsonObj = (JsonObject) multiLingualIte.next();

                JsonString languageJsonKey = multiLingualJsonObj.getJsonString(JsonConstants.MAP_LANGUAGE_PROP);
                JsonString languageJsonValue = multiLingualJsonObj.getJsonString(JsonConstants.MAP_VALUE_PROP);

                // One bad entry voids the whole map. For
                // [{"lang":"en","value":"Sales"},{"lang":"fr"}] the first pair is put, the second
                // lacks a value, so the map is cleared and an empty map is returned.
                if (JsonpSupport.isJsonStringPropertyEmptyOrNull(languageJsonKey) || JsonpSupport.isJsonStringPropertyEmptyOrNull(languageJsonValue)) {

                    unmarshalledMultiLingualMap.clear();
                    break;
                }

                // A repeated language overwrites the earlier value, so the last entry for a
                // language wins.
                unmarshalledMultiLingualMap.put(languageJsonKey.getString(), languageJsonValue.getString());
            }
        }

        return unmarshalledMultiLingualMap;
    }

    /** {@inheritDoc} */
    @Nonnull protected Group createResource(@Nonnull MediaType requestedMediaType) {
        return new Group();
    }

    /** {@inheritDoc} */
    @Nonnull public final Class<Group> getResourceType() {
        return Group.class;
    }

    /** {@inheritDoc} */
    public final boolean isReadable(@Nonnull MediaType mediaType) {
        return GroupJsonSupport.isMediaTypeSame(SupportedMediaType.GROUP_MT, mediaType);
    }

    /** {@inheritDoc} */
    @Nonnull public final Group readResource(@Nonnull MediaType mediaType, @Nonnull JsonObject resourceBody) {

        Group group = super.readResource(mediaType, resourceBody);

        JsonArray jsonDescription = resourceBody.getJsonArray(JsonConstants.DESCRIPTION_PROP);
        group.setDescription(unmarshallMultiLingualStringMap(jsonDescription));

        JsonArray jsonName = resourceBody.getJsonArray(JsonConstants.NAME_PROP);
        group.setName(unmarshallMultiLingualStringMap(jsonName));

        ResourceReference ownerRefProp = readResourceReference(resourceBody.getJsonObject(JsonConstants.OWNER_PROP));
        if (ownerRefProp != null) {
            group.setOwner(ownerRefProp);
        }

        // One reader and one parsed media type are reused for every element of the array.
        GroupEntitlementReader entitlementReader = new GroupEntitlementReader();
        MediaType entitlementMediaType = MediaType.parse(SupportedMediaType.GROUP_ENTITLEMENT_MT.value());

        JsonArray entitlementsProp = resourceBody.getJsonArray(JsonConstants.ENTITLEMENTS_PROP);
        Set<GroupEntitlement> entitlements = new HashSet<GroupEntitlement>();
        if (entitlementsProp != null) {
            // Each element must be a JSON object, or getJsonObject throws ClassCastException.
            // Entitlements that are equal under GroupEntitlement's equality collapse into one set
            // entry.
            for (int i = 0; i < entitlementsProp.size(); i++) {
                GroupEntitlement entitlement = entitlementReader.readResource(entitlementMediaType, entitlementsProp.getJsonObject(i));
                entitlements.add(entitlement);
            }
        }
        // This is set unconditionally, so a body with no entitlements array replaces any
        // entitlements with an empty set.
        group.setEntitlements(entitlements);

        return group;
    }
}
