/*
 * Serializes a ResourceReferenceNode tree into the hierarchy JSON shape the reader accepts.
 * writeNode emits id, type and realm, adds the localized name and description when the value is a
 * NamedResourceReference, then recurses into the children depth first. Parent references are not
 * written, because the nesting already shows them.
 */
package com.beldero.core.http.service.core.io.jsonp;

import com.beldero.core.http.service.core.NamedResourceReference;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.ResourceReferenceNode;
import com.beldero.core.http.service.core.io.EntityWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.net.MediaType;

import java.io.OutputStream;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/** Writes a tree of resource reference nodes in the resource hierarchy media type. */
public class EntityHierarchyWriter implements EntityWriter<ResourceReferenceNode> {

    public Class<ResourceReferenceNode> getResourceType() {
        return ResourceReferenceNode.class;
    }

    public boolean isWritable(@Nullable Class<?> type, @Nonnull MediaType mediaType) {
        // Both conditions are needed: the type must be a node type, and the media type, ignoring
        // its parameters, must be the hierarchy type.
        return type != null && ResourceReferenceNode.class.isAssignableFrom(type)
                && JsonpSupport.RESOURCE_HIERARCHY_V1_MEDIA_TYPE.equals(mediaType.withoutParameters());
    }

    public MediaType write(@Nonnull MediaType mediaType, @Nonnull ResourceReferenceNode node,
                           @Nonnull OutputStream output) {
        JsonpSupport.write(writeNode(node).build(), output);
        // Echoes the caller's media type, parameters included.
        return mediaType;
    }

    private static JsonObjectBuilder writeNode(ResourceReferenceNode<?> node) {
        ResourceReference value = node.getValue();
        JsonObjectBuilder builder = Json.createObjectBuilder();
        JsonpSupport.addPropertyIfNonnullValue(builder, "id", value.getId());
        JsonpSupport.addPropertyIfNonnullValue(builder, "type", value.getType());
        JsonpSupport.addPropertyIfNonnullValue(builder, "realm", value.getRealm());
        // A plain ResourceReference value gets only the three reference members.
        if (value instanceof NamedResourceReference) {
            writeText(builder, "name", ((NamedResourceReference) value).getName());
            writeText(builder, "description", ((NamedResourceReference) value).getDescription());
        }
        // A leaf leaves out "children" instead of writing an empty array. The reader treats an
        // absent array as no children, so leaves survive a round trip.
        if (!node.getChildren().isEmpty()) {
            JsonArrayBuilder children = Json.createArrayBuilder();
            for (ResourceReferenceNode<?> child : node.getChildren()) {
                children.add(writeNode(child));
            }
            builder.add("children", children);
        }
        return builder;
    }

    private static void writeText(JsonObjectBuilder builder, String name, @Nullable Map<String, String> text) {
        // A null map omits the property. An empty map writes an empty array, which the reader
        // turns back into an empty map.
        if (text != null) {
            JsonArrayBuilder array = Json.createArrayBuilder();
            for (Map.Entry<String, String> entry : text.entrySet()) {
                JsonObjectBuilder pair = Json.createObjectBuilder().add("lang", entry.getKey());
                // A null text omits "text", and the reader then stores null for that language, so
                // {en=null} round-trips. The entries follow the map's iteration order.
                JsonpSupport.addPropertyIfNonnullValue(pair, "text", entry.getValue());
                array.add(pair);
            }
            builder.add(name, array);
        }
    }
}
