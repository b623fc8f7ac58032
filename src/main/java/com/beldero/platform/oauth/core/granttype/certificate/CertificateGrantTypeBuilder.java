package com.beldero.platform.oauth.core.granttype.certificate;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.GrantTypeQualifier;
import com.beldero.platform.oauth.core.authentication.Authenticator;
import com.beldero.platform.oauth.core.domain.AbstractGrantType;
import com.beldero.platform.oauth.core.domain.CertificateGrantType;
import com.beldero.platform.oauth.core.granttype.GrantTypeBuilder;
import com.beldero.platform.oauth.core.util.CertificateUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Builds {@link CertificateGrantType} object
 *
 *
 */
@GrantTypeQualifier("certificate")
public class CertificateGrantTypeBuilder implements GrantTypeBuilder {

  private final Logger log = LoggerFactory.getLogger(CertificateGrantTypeBuilder.class);

  private Authenticator authenticator;
  private CertificateFactory factory;

  /**
   * Create the certificate factory
   */
  public CertificateGrantTypeBuilder() {
    try {
      // If X.509 is unavailable, the factory stays null and any later certificate parse fails with
      // a NullPointerException, not a CertificateException.
      factory = CertificateFactory.getInstance("X.509");
    } catch (CertificateException e) {
      log.error("Unable to create a X.509 certificate factory");
    }
  }

  /**
   *
   * Inject the client id into result object. Client id could come in three choices:
   * 1. the "clientId" value in the user info
   * 2. the lower-cased "clientid" value in the user info
   * 3. the "x-client-id" field in the user info
   *
   * @param certType The grant type object that should be populated with the client id
   * @param userInfo The user information Map with the client id field.
   */
  private void populateClientId(@Nonnull CertificateGrantType certType,
      @Nonnull Map<String, Object> userInfo) {
    // The sources are checked in order "clientId", "clientid", "x-client-id". The first non-null
    // value wins, and a non-string value throws ClassCastException.
    if (userInfo.get("clientId") != null) {
      certType.setId((String) userInfo.get("clientId"));
    }

    if (certType.getId() == null) {
      certType.setId((String) userInfo.get("clientId".toLowerCase()));
    }
    if (certType.getId() == null) {
      certType
          .setId((String) userInfo.get("x-client-id".toLowerCase()));
    }
  }

  /**
   *
   * Populate the certificate grant type with the appropriate public key.
   * Public key could come in two variant:
   * 1.  Simple Public Key
   * 2.  Certificate containing the public key
   *
   * If there is a certificate, we will override any listed public key with the one in the certificate.
   *
   * @param certType the certificate grant type holder
   * @param userInfo the hashmap with the necessary certificate/key information
   */
  private void populatePublicKey(@Nonnull CertificateGrantType certType,
      @Nonnull Map<String, Object> userInfo) throws GeneralSecurityException {
    // This raw value is set only provisionally. Any parsed certificate or key below overwrites it.
    // If neither parses, the unvalidated string is kept.
    if (userInfo.get("publicKey") != null) {
      certType.setPubKey((String) userInfo.get("publicKey"));
    }
    // The certificate header is tried as given, then lower-cased, then as "cert", so either header
    // casing works.
    String cert = (String) userInfo
        .get("X-Client-Cert");
    if (cert == null) {
      cert = (String) userInfo.get("X-Client-Cert"
          .toLowerCase());
    }
    if (cert == null) {
      // try to see if there is an x509 certificate
      cert = (String) userInfo.get("cert");
    }
    String pubkey = (String) userInfo
        .get("publicKey");
    if (pubkey == null) {
      pubkey = (String) userInfo.get("publicKey"
          .toLowerCase());
    }
    // A certificate takes precedence over a public key. When both are present, the key is ignored.
    if (cert != null) {
      // parse out the certificate information
      Certificate certificate = parseCertificate(cert);
      certType.setPubKey(CertificateUtils
          .serializePublicKey(certificate.getPublicKey()));
    } else if (pubkey != null) {
      // try to verify that the public key is a raw RSA public key
      PublicKey key = parsePublicKey(pubkey);
      certType.setPubKey(CertificateUtils.serializePublicKey(key));
    }
  }

  /**
   *
   * Parse the public key string.  The Public key can be of encoded in BASE64 format.
   * Currently, we only support RSA keys.
   *
   * @param pubkey the public key in its text format
   * @return the public key
   * @throws GeneralSecurityException if the key cannot be parsed correctly
   */
  private PublicKey parsePublicKey(String pubkey)
      throws GeneralSecurityException {
    // The input is expected to be Base64 of an X.509 SubjectPublicKeyInfo. Only RSA is accepted,
    // and any other algorithm fails in generatePublic.
    byte[] encKey = Base64.decodeBase64(pubkey.getBytes());
    X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encKey);
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    return keyFactory.generatePublic(pubKeySpec);
  }

  /**
   *
   * Attempt to extract an X509 certificate from the string input
   * @param cert The certificate data in string
   * @return the extracted certificate
   * @throws CertificateException If the certificate input is not in proper format
   */
  private Certificate parseCertificate(String cert)
      throws CertificateException {
    // This uses the platform default charset. The string may be PEM or DER text that the X.509
    // factory accepts.
    InputStream stream = new ByteArrayInputStream(cert.getBytes());
    return factory.generateCertificate(stream);
  }

  @Override
  public boolean isApplicable(@Nonnull Class<? extends AbstractGrantType> user) {

    if (CertificateGrantType.class.isAssignableFrom(user)) {
      return true;
    }
    return false;
  }

  @Override
  @Nonnull
  public Class<? extends AbstractGrantType> getSupportedClassType() {
    return CertificateGrantType.class;
  }

  @Override
  @Nullable
  public AbstractGrantType build(@Nonnull Map<String, Object> userInfo) {
    CertificateGrantType certType = new CertificateGrantType();
    try {
      // The type is copied only when present. Otherwise it keeps whatever CertificateGrantType
      // defaults to.
      if (userInfo.get("type") != null) {
        certType.setType((String) userInfo.get("type"));
      }
      populateClientId(certType, userInfo);
      // populate the public key
      populatePublicKey(certType, userInfo);

      // Any key found in the user info, including the unparsed "publicKey" string, returns here
      // before the TLS channel is consulted.
      if (certType.getPubKey() != null) {
        return certType;
      }
      // try to see if we can retrieve the certificate from the currently
      // connected authenticated channel
      Object object = userInfo
          .get("javax.servlet.request.X509Certificate");
      if (object instanceof Certificate) {
        certType.setPubKey(CertificateUtils
            .serializePublicKey(((Certificate) object).getPublicKey()));
      }

      if (certType.getPubKey() != null) {
        return certType;
      }

    } catch (GeneralSecurityException e) {
      log.error("Error occurred while trying to retrieve certificate", e);
      return null;
    }
    log.error("No certificate or public key found for certificate grant type");
    return null;
  }

  @Override
  @Nullable
  public Authenticator getAuthenticator() {
    return authenticator;
  }

  /**
   * set the authenticator
   *
   * @param auth the authenticator to use
   */
  public void setAuthenticator(Authenticator auth) {
    this.authenticator = auth;
  }
}
