/*
 * Writes a PasswordValidationResponse as a UTF-8 JSON array with one object per rule validation.
 * Each object is keyed by the type, desc and isPassed names from PolicyValidationConstants, which
 * is the shape the matching reader parses back. Write failures are reported as
 * EntityWriterException, and the caller's media type is returned unchanged.
 */
package com.beldero.platform.authn.core.password.validation.io.jsonp;

import com.beldero.core.http.service.core.io.EntityWriter;
import com.beldero.core.http.service.core.io.EntityWriterException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.validation.PasswordValidationResponse;
import com.beldero.platform.authn.core.util.JsonpSupport;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.base.Charsets;
import com.google.common.net.MediaType;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonException;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A writer for generating a {@link com.beldero.platform.authn.core.password.validation.PasswordValidationResponse PasswordValidationResponse} objects
 * as a JSON array.
 */
public class PolicyValidationResponseWriter implements EntityWriter<PasswordValidationResponse> {

  private final Logger log = LoggerFactory.getLogger(PolicyValidationResponseWriter.class);

  @Override
  @Nonnull
  public Class<PasswordValidationResponse> getResourceType() {
    return PasswordValidationResponse.class;
  }

  /**
   * Only the media type decides here; the class argument is ignored, and write checks the source
   * class itself.
   */
  @Override
  public boolean isWritable(@Nonnull Class<?> clazz, @Nonnull MediaType mediaType) {
    return JsonpSupport.isMediaTypeSame(SupportedMediaType.PASSWORD_VALIDATION_RESPONSE_MT,
        mediaType);
  }

  @SuppressWarnings("resource")
  @Override
  public MediaType write(@Nonnull final MediaType mediaType,
      @Nonnull final PasswordValidationResponse source, @Nonnull final OutputStream output) {
    // An empty configuration map gives the factory's default output settings.
    JsonWriterFactory jsonFactory = Json.createWriterFactory(new HashMap<String, Object>());
    if(!getResourceType().isAssignableFrom(source.getClass())) {
      throw new EntityWriterException("The server is unable to produce content of type");
    }
    final List<PasswordValidationResponse.RuleValidation> ruleValidations = source.getRuleValidations();
    final JsonArrayBuilder responsesJson = Json.createArrayBuilder();
    // Rules keep the order in which they were added, and a response with no rules produces the
    // empty array [].
    for (final PasswordValidationResponse.RuleValidation validation : ruleValidations) {
      // For example, a failed rule of type length with description min 8 becomes
      // {"type":"length","desc":"min 8","isPassed":false}.
      JsonObjectBuilder responseJson = Json.createObjectBuilder();
      responseJson.add(PolicyValidationConstants.RULE_TYPE_PROP, validation.getType());
      responseJson.add(PolicyValidationConstants.DESC_PROP, validation.getDescription());
      responseJson.add(PolicyValidationConstants.IS_PASSED_PROP, validation.isPassed());
      responsesJson.add(responseJson);
    }
    // Closing the writer at the end of the try block also closes the output stream.
    try (JsonWriter writer = jsonFactory.createWriter(output, Charsets.UTF_8)) {
      log.debug("Writing JSON to output stream");
      writer.write(responsesJson.build());
      // The requested media type is returned as the type actually written.
      return mediaType;
    } catch (JsonException | IllegalStateException e) {
      log.debug("Unable to write JSON to output stream", e);
      throw new EntityWriterException("Unable to write JSON");
    }
  }
}
