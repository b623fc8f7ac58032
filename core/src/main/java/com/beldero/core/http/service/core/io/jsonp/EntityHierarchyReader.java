/*
 * Parses the hierarchy media type into a tree of ResourceReferenceNode values, each holding a
 * NamedResourceReference. read requires the root to be a JSON object, then readNode walks the
 * nested "children" arrays recursively, depth first, and passes each child its parent's value. The
 * id, type and realm strings go through AbstractResourceReader.readString, so empty or non-string
 * members become null. The localized name and description arrays become maps through readText.
 */
package com.beldero.core.http.service.core.io.jsonp;

import com.beldero.core.http.service.core.NamedResourceReference;
import com.beldero.core.http.service.core.ResourceReferenceNode;
import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.net.MediaType;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonStructure;
import javax.json.JsonValue;

/** Reads a tree of {@link NamedResourceReference} nodes in the resource hierarchy media type. */
public class EntityHierarchyReader implements EntityReader<ResourceReferenceNode> {

    public Class<ResourceReferenceNode> getResourceType() {
        return ResourceReferenceNode.class;
    }

    public boolean isReadable(@Nonnull MediaType mediaType) {
        // Comparing without parameters lets a type that carries a parameter, such as a charset,
        // still match.
        return JsonpSupport.RESOURCE_HIERARCHY_V1_MEDIA_TYPE.equals(mediaType.withoutParameters());
    }

    public ResourceReferenceNode read(@Nonnull MediaType mediaType, @Nonnull InputStream input) {
        JsonStructure json = JsonpSupport.parse(input);
        if (!JsonpSupport.isObject(json)) {
            throw new EntityReaderException("A resource hierarchy must be a JSON object.");
        }
        // The root node has no parent.
        return readNode((JsonObject) json, null);
    }

    private static ResourceReferenceNode<NamedResourceReference> readNode(JsonObject json,
                                                                          @Nullable NamedResourceReference parent) {
        // Any of id, type and realm may be null here; a missing id still produces a node.
        NamedResourceReference value = new NamedResourceReference(AbstractResourceReader.readString(json, "id"),
                AbstractResourceReader.readString(json, "type"), AbstractResourceReader.readString(json, "realm"),
                readText(json.getJsonArray("name")), readText(json.getJsonArray("description")));
        ResourceReferenceNode<NamedResourceReference> node = new ResourceReferenceNode<>(value, parent);
        JsonArray children = json.getJsonArray("children");
        if (children != null) {
            // Non-object entries are skipped, so a children array of [{...}, 3, null] yields one
            // child. The recursion goes as deep as the JSON nesting.
            for (JsonValue child : children) {
                if (JsonpSupport.isObject(child)) {
                    node.addChild(readNode((JsonObject) child, value));
                }
            }
        }
        return node;
    }

    /** [{"lang", "text"}] to a map keyed by language; null when absent. */
    @Nullable
    private static Map<String, String> readText(@Nullable JsonArray array) {
        // An absent array gives null rather than an empty map, so the writer omits the property
        // again. An empty array gives an empty map.
        if (array == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (JsonValue entry : array) {
            if (JsonpSupport.isObject(entry)) {
                String lang = AbstractResourceReader.readString((JsonObject) entry, "lang");
                if (lang != null) {
                    // getString("text", null) yields null when text is missing or not a string.
                    // Unlike lang, an empty text is kept as "". For duplicate languages the later
                    // entry wins: [{"lang":"en","text":"A"},{"lang":"en","text":"B"}] gives
                    // {en=B}.
                    map.put(lang, ((JsonObject) entry).getString("text", null));
                }
            }
        }
        return map;
    }
}
