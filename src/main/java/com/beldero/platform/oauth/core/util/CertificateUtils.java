/*
 * Converts certificates and RSA public keys between strings and java.security objects.
 * Certificates are parsed through one shared X.509 factory created when the class loads. Public
 * keys are Base64-decoded into an X.509 key spec and rebuilt by an RSA key factory. The serialize
 * methods emit Base64 of each object's encoded form, and for an RSA key the output of
 * serializePublicKey is the input parsePublicKey expects.
 */
package com.beldero.platform.oauth.core.util;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

public final class CertificateUtils {
    private static CertificateFactory factory;

    static {
        try {
            factory = CertificateFactory.getInstance("X.509");
        } catch (final CertificateException e) {
            // If the platform has no X.509 factory, the class cannot initialize, so every later
            // use of it fails.
            throw new RuntimeException("Could not create certificate factory", e);
        }
    }

    private CertificateUtils() {

    }

    /**
     * Parses a string representation of a a certificate into an usable Certificate object
     *
     * @param cert the PEM encoded certificate
     * @return the certificate that was parsed
     * @throws GeneralSecurityException if the certificate cannot be parsed
     */
    @Nonnull
    public static Certificate parseCertificate(@Nonnull @NotEmpty final String cert) throws GeneralSecurityException {
        final InputStream stream = new ByteArrayInputStream(cert.getBytes());
        // Input the factory cannot read as a certificate raises CertificateException, a
        // GeneralSecurityException.
        return factory.generateCertificate(stream);
    }

    @Nonnull
    public static PublicKey parsePublicKey(@Nonnull final String pubkey) throws GeneralSecurityException {
        final byte[] encKey = Base64.decodeBase64(pubkey.getBytes());
        final X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encKey);
        // Only RSA keys are accepted: a key of another algorithm, or bytes that are not a valid
        // key encoding, fail in generatePublic with InvalidKeySpecException.
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(pubKeySpec);
    }

    @Nonnull
    public static String serializePublicKey(@Nonnull final PublicKey key) {
        return Base64.encodeBase64String(key.getEncoded());
    }

    @Nonnull
    public static String serializeCertificate(@Nonnull final Certificate cert) throws CertificateEncodingException {
        return Base64.encodeBase64String(cert.getEncoded());
    }
}
