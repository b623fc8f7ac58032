/*
 * Serializes a certificate grant to JSON for the certificate grant media type, adding type,
 * publicKey, subjectId and applicationId on top of the properties the realm-scoped base writer
 * produces.
 */
package com.beldero.platform.oauth.core.granttype.certificate.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.domain.CertificateGrantType;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

public class CertificateGrantTypeWriter extends
    AbstractRealmScopedResourceWriter<CertificateGrantType> {

  @Override
  @Nonnull
  protected JsonObjectBuilder writeResource(
      @Nonnull MediaType mediaType, @Nonnull CertificateGrantType resource) {
    JsonObjectBuilder jsonBuilder = super.writeResource(mediaType, resource);

    // Each property is added only when its value is non-null, so a grant without a key yields JSON
    // with no publicKey member.
    JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "type",
        resource.getType());
    JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "publicKey",
        resource.getPubKey());
    JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "subjectId",
        resource.getSubjectId());
    JsonpSupport.addPropertyIfNonnullValue(jsonBuilder, "applicationId",
        resource.getAppId());

    return jsonBuilder;
  }

  /**
   * The class argument is not consulted; writability depends on the media type alone.
   */
  public boolean isWritable(@Nullable Class clazz,
      @Nonnull MediaType mediaType) {
    return com.beldero.platform.oauth.core.JsonpSupport.isMediaTypeSame(
        SupportedMediaType.CERTIFICATE_GRANT_MT, mediaType);
  }

  @Nonnull
  public Class getResourceType() {
    return CertificateGrantType.class;
  }
}
