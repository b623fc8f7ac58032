/*
 * Converts between string-to-string maps and JSON arrays of two-property objects through JSON-P,
 * with caller-chosen property names for the array, key and value. readMap and writeMap mirror each
 * other when given the same three names. The class also compares a supported media type with a
 * Guava MediaType while ignoring parameters. All members are static and hold no state.
 */
package com.beldero.platform.service.core.service;

import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.google.common.net.MediaType;

import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonString;
import javax.json.JsonValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers methods for JSON-P, such as reading and writing key/value maps as arrays of objects.  
 */
public final class ServiceJsonpSupport {
  /**
   * Logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ServiceJsonpSupport.class);

  /**
   * Private constructor blocks instantiation, since every method is static.
   */
  private ServiceJsonpSupport() {
  }
  
  /**
   * Always returns a fresh map, and a missing array property gives an empty map rather than null.
   * Array items that are not objects, or that lack a non-empty key or value string, are skipped
   * and logged. For example, with key "lang" and value "text",
   * [{"lang":"en","text":"Mail"},{"lang":"fr"}] yields {en=Mail}.
   */
  public static Map<String, String> readMap(@Nonnull JsonObject json, 
      @Nonnull @NotEmpty String mapPropertyName, @Nonnull @NotEmpty String keyPropertyName, 
      @Nonnull @NotEmpty String valuePropertyName) {
    
    Map<String, String> map = new HashMap<String, String>();
    
    JsonArray jsonArray = json.getJsonArray(mapPropertyName);
    if (jsonArray == null) {
      return map;
    }
       
    for (JsonValue value : jsonArray) {
      if (!JsonpSupport.isObject(value)) {
        LOG.debug("Found array item not of type 'object', but {}.  Skipping it.", value.getValueType());
        continue;
      }
      
      JsonObject jsonObject = (JsonObject)value;
      
      JsonString jsonString = jsonObject.getJsonString(keyPropertyName);
      if (JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
        LOG.warn("Expected key property '{}'.  Skipping entry.", keyPropertyName);
        continue;
      }
      String lang = jsonString.getString();
      
      jsonString = jsonObject.getJsonString(valuePropertyName);
      if (JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
        LOG.warn("Expected value property '{}'.  Skipping entry.", valuePropertyName);
        continue;
      }
      String text = jsonString.getString();
      
      // A repeated key overwrites the earlier entry, so the last one in array order wins.
      map.put(lang, text);
    }
    
    return map;
  }

  public static void writeMap(@Nonnull JsonObjectBuilder builder, 
      @Nonnull @NonnullElements Map<String, String> map,
      @Nonnull @NotEmpty String mapPropertyName, @Nonnull @NotEmpty String keyPropertyName,
      @Nonnull @NotEmpty String valuePropertyName) {
    
    // An empty map adds no property at all, and readMap turns the absent property back into an
    // empty map.
    if (map.isEmpty()) {
      return;
    }
    
    JsonArrayBuilder jsonArray = Json.createArrayBuilder();
    
    // The order of the array follows the map's iteration order.
    for (Map.Entry<String, String> e : map.entrySet()) {
      JsonObjectBuilder jsonObject = Json.createObjectBuilder();
      JsonpSupport.addPropertyIfNonnullValue(jsonObject, keyPropertyName, e.getKey());
      JsonpSupport.addPropertyIfNonnullValue(jsonObject, valuePropertyName, e.getValue());
    
      jsonArray.add(jsonObject);
    }
    
    builder.add(mapPropertyName, jsonArray);
  }
  
  /**
   * Parameters such as charset are stripped from mt2 before its string form is compared with mt1's
   * value by exact string equality. So "application/json; charset=utf-8" matches
   * "application/json".
   */
  public static boolean isMediaTypeSame(@Nonnull SupportedMediaType mt1, @Nonnull MediaType mt2) {
    return mt1.value().equals(mt2.withoutParameters().toString());
  }
}
