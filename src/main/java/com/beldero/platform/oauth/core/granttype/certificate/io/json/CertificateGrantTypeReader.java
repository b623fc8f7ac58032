/*
 * Reads a certificate grant from a JSON body of the certificate grant media type. The realm-scoped
 * base reader fills the common fields, then this class forces the type to "certificate" and copies
 * publicKey and applicationId when present.
 */
package com.beldero.platform.oauth.core.granttype.certificate.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.domain.AbstractGrantType;
import com.beldero.platform.oauth.core.domain.CertificateGrantType;
import com.google.common.net.MediaType;

import javax.json.JsonObject;
import javax.json.JsonString;

public class CertificateGrantTypeReader extends
    AbstractRealmScopedResourceReader<CertificateGrantType> {

  private void readPublicKey(@Nonnull JsonObject src,
      @Nonnull CertificateGrantType grantType) {
    JsonString stringValue = src.getJsonString("publicKey");
    // An absent or empty publicKey leaves any key already on the object unchanged.
    if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
      grantType.setPubKey(stringValue.getString());
    }
  }
  
  private void readAppId(@Nonnull JsonObject src,
      @Nonnull CertificateGrantType grantType) {
    JsonString stringValue = src.getJsonString("applicationId");
    if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringValue)) {
      grantType.setAppId(stringValue.getString());
    }
  }
  
  @Override
  @Nullable
  protected CertificateGrantType readResource(@Nonnull MediaType mediaType,
      @Nonnull JsonObject json) {
    CertificateGrantType grantType = super.readResource(mediaType, json);
    // The type is fixed here whatever the JSON holds, and subjectId is not read even though the
    // writer emits it.
    grantType.setType("certificate");
    readPublicKey(json, grantType);    
    readAppId(json, grantType);    
    return grantType;
  }

  @Override
  @Nonnull
  protected CertificateGrantType createResource(
      @Nonnull MediaType mediaType) {
    return new CertificateGrantType();
  }

  /**
   * Accepts only the certificate grant media type, compared through the oauth core JsonpSupport
   * rather than the http one imported above.
   */
  public boolean isReadable(@Nonnull MediaType mediaType) {
    return com.beldero.platform.oauth.core.JsonpSupport.isMediaTypeSame(
        SupportedMediaType.CERTIFICATE_GRANT_MT, mediaType);
  }

  @Nonnull
  public Class getResourceType() {
    return AbstractGrantType.class;
  }
}
