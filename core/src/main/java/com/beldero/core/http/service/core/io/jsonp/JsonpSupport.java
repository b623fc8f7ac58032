package com.beldero.core.http.service.core.io.jsonp;

import com.beldero.core.http.service.core.io.EntityParsingException;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.http.service.core.io.EntityWriterException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.io.ByteStreams;
import com.google.common.net.MediaType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonStructure;
import javax.json.JsonWriter;
import javax.json.JsonString;
import javax.json.JsonValue;
import javax.json.stream.JsonParsingException;

/** JSON-P helpers of the framework readers and writers. */
public final class JsonpSupport {

    /** Media type of a resource hierarchy (a tree of named resource references). */
    public static final MediaType RESOURCE_HIERARCHY_V1_MEDIA_TYPE =
            MediaType.parse("application/vnd.com.beldero.platform.resource.hierarchy.v1+json");

    private JsonpSupport() {
    }

    public static boolean isArray(@Nullable JsonValue value) {
        return value != null && value.getValueType() == JsonValue.ValueType.ARRAY;
    }

    public static boolean isObject(@Nullable JsonValue value) {
        return value != null && value.getValueType() == JsonValue.ValueType.OBJECT;
    }

    public static boolean isNull(@Nullable JsonValue value) {
        return value == null || value.getValueType() == JsonValue.ValueType.NULL;
    }

    /** True when the property is absent or an empty string. */
    public static boolean isJsonStringPropertyEmptyOrNull(@Nullable JsonString value) {
        return value == null || value.getString().isEmpty();
    }

    /** Adds the property only when the value is not null. */
    public static void addPropertyIfNonnullValue(@Nonnull JsonObjectBuilder builder, @Nonnull String name,
                                                 @Nullable String value) {
        if (value != null) {
            builder.add(name, value);
        }
    }

    /** Whether the media type is application/json or a +json type, parameters aside. */
    static boolean isJson(@Nonnull MediaType mediaType) {
        return MediaType.JSON_UTF_8.withoutParameters().equals(mediaType.withoutParameters())
                || "application".equals(mediaType.type()) && mediaType.subtype().endsWith("+json");
    }

    /** Parses the body; null when it is empty or blank. */
    @Nullable
    static JsonStructure parse(@Nonnull InputStream input) {
        byte[] body;
        try {
            body = ByteStreams.toByteArray(input);
        } catch (IOException e) {
            throw new EntityReaderException("Unable to read JSON");
        }
        if (new String(body, StandardCharsets.UTF_8).trim().isEmpty()) {
            return null;
        }
        try (JsonReader reader = Json.createReader(new ByteArrayInputStream(body))) {
            return reader.read();
        } catch (JsonParsingException e) {
            throw new EntityParsingException(e.getLocation().getLineNumber(), e.getLocation().getColumnNumber(), e);
        } catch (JsonException e) {
            throw new EntityReaderException("Unable to parse JSON");
        }
    }

    /** Writes the JSON in UTF-8, without pretty printing, and closes the stream. */
    static void write(@Nonnull JsonStructure json, @Nonnull OutputStream output) {
        try (JsonWriter writer = Json.createWriterFactory(Collections.<String, Object>emptyMap())
                .createWriter(output, StandardCharsets.UTF_8)) {
            writer.write(json);
        } catch (JsonException | IllegalStateException e) {
            throw new EntityWriterException("Unable to write JSON");
        }
    }
}
