/*
 * Turns a JSON body into a PasswordValidationResponse. The read method first records whether the
 * body is empty, then parses one JSON structure that must be an array. It adds one rule validation
 * for each object element that has both a type and a description, using the property names that
 * the matching writer emits. Parse errors with a position become EntityParsingException and other
 * failures become EntityReaderException, but an empty body yields an empty response.
 */
package com.beldero.platform.authn.core.password.validation.io.jsonp;

import com.beldero.core.http.service.core.io.EntityParsingException;
import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.validation.PasswordValidationResponse;
import com.beldero.platform.authn.core.util.JsonpSupport;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonException;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonStructure;
import javax.json.JsonValue;
import javax.json.stream.JsonParsingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reader for the result of checking a password against a configured set of rules.
 */
public class PolicyValidationResponseReader implements EntityReader<PasswordValidationResponse> {

  private final Logger log = LoggerFactory.getLogger(PolicyValidationResponseReader.class);

  @Nonnull
  @Override
  public Class<PasswordValidationResponse> getResourceType() {
    return PasswordValidationResponse.class;
  }

  @Override
  public boolean isReadable(@Nonnull final MediaType mediaType) {
    return JsonpSupport.isMediaTypeSame(SupportedMediaType.PASSWORD_VALIDATION_RESPONSE_MT,
        mediaType);
  }

  @SuppressWarnings({"resource"})
  @Override
  public PasswordValidationResponse read(@Nonnull MediaType mediaType,
      @Nonnull InputStream input) {
    // The pushback wrapper lets the emptiness check look ahead, so the JSON reader must get this
    // same wrapper and not the raw input.
    final PushbackInputStream bodyInput = new PushbackInputStream(input);
    final boolean emptyBody;
    try {
      emptyBody = JsonpSupport.isEmpty(bodyInput);
    } catch (IOException e) {
      log.debug("Unable to read JSON", e);
      throw new EntityReaderException("Unable to read JSON");
    }
    try (final JsonReader jsonReader = Json.createReader(bodyInput)) {
      JsonStructure json = jsonReader.read();
      log.debug("Parsed a JSON structure of type {}", json.getValueType().toString());
      // Only an array root is accepted; an object root is rejected before any rule is built.
      if (!com.beldero.core.http.service.core.io.jsonp.JsonpSupport.isArray(json)) {
        log.debug("Root-level JSON structure of type {} is not supported by this reader",
            json.getValueType().toString());
        throw new EntityReaderException("Root-level JSON structure of " + json.getValueType().toString() + " is not supported.");
      }
      final PasswordValidationResponse response = new PasswordValidationResponse();
      JsonArray jsonArray = (JsonArray) json;
      for (final JsonValue jsonValue : jsonArray) {
        // Non-object elements, such as numbers or strings, are skipped rather than failing the
        // whole body.
        if(!com.beldero.core.http.service.core.io.jsonp.JsonpSupport.isObject(jsonValue)) {
          continue;
        }
        JsonObject ruleJson = (JsonObject)jsonValue;
        String ruleType = null;
        String ruleDescription = null;
        // A rule with no isPassed property counts as passed.
        boolean rulePassed = true;
        JsonString stringProperty = ruleJson.getJsonString(PolicyValidationConstants.RULE_TYPE_PROP);
        if(!com.beldero.core.http.service.core.io.jsonp.JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
          ruleType = stringProperty.getString();
        }
        stringProperty = ruleJson.getJsonString(PolicyValidationConstants.DESC_PROP);
        if(!com.beldero.core.http.service.core.io.jsonp.JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
          ruleDescription = stringProperty.getString();
        }
        JsonValue booleanProperty = ruleJson.get(PolicyValidationConstants.IS_PASSED_PROP);
        if(booleanProperty != null) {
          // Only the JSON literal true gives true here: a quoted "true" prints with its quotes and
          // so parses as false, as do null and numbers.
          rulePassed = Boolean.valueOf(booleanProperty.toString());
        }
        // Rules lacking a type or description are dropped, so [{"type":"length","desc":"min
        // 8","isPassed":false},{"type":"digit"}] yields one failed length rule.
        if(ruleType != null && ruleDescription != null) {
          response.addRuleValidation(ruleType, ruleDescription, rulePassed);
        }
      }
      return response;
    } catch (JsonParsingException e) {
      log.debug("Invalid JSON, unable to parse", e);
      throw new EntityParsingException(e.getLocation().getLineNumber(), e.getLocation()
          .getColumnNumber(), e);
    } catch (JsonException e) {
      // If the body was empty, an empty response is returned instead of an error.
      if (emptyBody) {
        return new PasswordValidationResponse();
      }
      log.debug("Unable to parse JSON", e);
      throw new EntityReaderException("Unable to parse JSON");
    }
  }

}
