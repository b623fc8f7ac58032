/*
 * Checks that GrantTypeResolverImpl chooses a grant class from a request map, and that the
 * matching builder fills in the grant, using a client-secret builder and a certificate builder.
 * grantOf follows the two steps: resolve gives a class or null, then the first builder whose
 * isApplicable accepts that class builds the grant from the same map. Requests are plain string
 * maps made by request, and basic produces a Basic Authorization value. The last two tests call
 * BasicAuthenticationParser and CertificateUtils directly.
 */
package com.beldero.platform.oauth.core.granttype;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;

import com.beldero.platform.oauth.core.domain.AbstractGrantType;
import com.beldero.platform.oauth.core.domain.CertificateGrantType;
import com.beldero.platform.oauth.core.domain.ClientSecretGrantType;
import com.beldero.platform.oauth.core.granttype.certificate.CertificateGrantTypeBuilder;
import com.beldero.platform.oauth.core.granttype.clientsecret.ClientSecretGrantTypeBuilder;
import com.beldero.platform.oauth.core.util.BasicAuthenticationParser;
import com.beldero.platform.oauth.core.util.CertificateUtils;

import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.annotations.Test;

/** The oauth core's grant resolution from request data, and the parsers it rests on. */
public class GrantTypeResolverImplTest {

    /** A self-signed RSA certificate for CN=t. */
    private static final String PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBcTCCARugAwIBAgIUJkIQM90KhHZcmp77qc+ayuae8mcwDQYJKoZIhvcNAQEL\n"
            + "BQAwDDEKMAgGA1UEAwwBdDAgFw0yNjEyMTIwNTI0NDZaGA8yMTI2MTExODA1MjQ0\n"
            + "NlowDDEKMAgGA1UEAwwBdDBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQDB0ZRBvSol\n"
            + "8RGq00V5qMahAKmHjYIlV75sEWr714kPpjd+Cs+aJcwsyEMIXjp4EHDE97yZrvx2\n"
            + "JN8jsxdsEnZRAgMBAAGjUzBRMB0GA1UdDgQWBBQufduHIpE5z1sIxWYuARfsuK8L\n"
            + "HzAfBgNVHSMEGDAWgBQufduHIpE5z1sIxWYuARfsuK8LHzAPBgNVHRMBAf8EBTAD\n"
            + "AQH/MA0GCSqGSIb3DQEBCwUAA0EAEwKICGYkyATk4pcHL29wM6KprKUtuiyjance\n"
            + "PKgQSgRxPUTxFyncpS+Mtlw77qdjnMe4oa/AYOGjllo9aS524g==\n"
            + "-----END CERTIFICATE-----\n";

    /**
     * grantOf takes the first applicable builder from this list, and the resolver receives the
     * same list.
     */
    private final List<GrantTypeBuilder> builders = Arrays.asList(new ClientSecretGrantTypeBuilder(), new CertificateGrantTypeBuilder());
    private final GrantTypeResolver resolver = new GrantTypeResolverImpl(builders);

    /** Resolves the grant class from the request data, then builds the grant with the builder that applies. */
    private AbstractGrantType grantOf(Map<String, Object> request) {
        Class<? extends AbstractGrantType> type = resolver.resolve(request);
        // findFirst().get() throws if no builder accepts a resolved class, so such a case fails
        // the test here instead of returning null.
        return type == null ? null : builders.stream().filter(b -> b.isApplicable(type)).findFirst().get().build(request);
    }

    /**
     * Takes alternating keys and values, so request("type", "certificate", "clientid", "k1") maps
     * type to certificate and clientid to k1; with an odd count the last key has no value and
     * pairs[i + 1] throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> request(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String basic(String pair) {
        // basic("c1:p") gives Basic followed by a space and the Base64 of the UTF-8 bytes of c1:p.
        return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void basicHeaderGivesAClientSecretGrant() {
        // The pair c1:p:w is split at its first colon, giving id c1 and secret p:w.
        ClientSecretGrantType grant = (ClientSecretGrantType) grantOf(request("type", "client_credentials", "Authorization", basic("c1:p:w")));
        assertEquals(grant.getId(), "c1");
        assertEquals(grant.getClientSecret(), "p:w");
        assertEquals(grant.getType(), "client_credentials");
    }

    @Test
    public void clientHeadersGiveAClientSecretGrantWithoutBasic() {
        // The decoded authorization value has no colon, so the id c2 and secret s2 asserted below
        // can come only from x-client-id and x-client-secret.
        ClientSecretGrantType grant = (ClientSecretGrantType) grantOf(
                request("type", "client_credentials", "authorization", basic("no-colon"), "x-client-id", "c2", "x-client-secret", "s2"));
        assertEquals(grant.getId(), "c2");
        assertEquals(grant.getClientSecret(), "s2");
    }

    @Test
    public void certificateHeaderGivesACertificateGrantWithItsKey() throws Exception {
        Certificate certificate = CertificateUtils.parseCertificate(PEM);
        String key = CertificateUtils.serializePublicKey(certificate.getPublicKey());
        // The id comes from clientid, and the builder must take the public key out of the
        // x-client-cert PEM and serialize it exactly as serializePublicKey did above.
        CertificateGrantType grant = (CertificateGrantType) grantOf(request("type", "certificate", "clientid", "k1", "x-client-cert", PEM));
        assertEquals(grant.getId(), "k1");
        assertEquals(grant.getPubKey(), key);
    }

    @Test
    public void unknownOrMissingTypeResolvesToNothing() {
        // password has no builder, so it resolves to null; with no type entry even a well-formed
        // Basic header resolves to null.
        assertNull(resolver.resolve(request("type", "password")));
        assertNull(resolver.resolve(request("Authorization", basic("c1:p"))));
    }

    @Test
    public void basicParserSplitsAtTheFirstColonOnly() {
        // u:p:q gives two parts, u and p:q; a value with no colon gives an empty array, and
        // getUsername then returns null rather than the whole string.
        assertEquals(BasicAuthenticationParser.parse(basic("u:p:q"), StandardCharsets.UTF_8), new String[] {"u", "p:q"});
        assertEquals(BasicAuthenticationParser.parse(basic("u"), StandardCharsets.UTF_8).length, 0);
        assertNull(BasicAuthenticationParser.getUsername(basic("u"), StandardCharsets.UTF_8));
    }

    @Test
    public void certificateUtilsParsePemAndBase64Key() throws Exception {
        Certificate certificate = CertificateUtils.parseCertificate(PEM);
        assertEquals(((X509Certificate) certificate).getSubjectX500Principal().getName(), "CN=t");
        String key = CertificateUtils.serializePublicKey(certificate.getPublicKey());
        // Serializing the key and parsing it back must give an equal PublicKey, so the Base64 form
        // round-trips.
        assertEquals(CertificateUtils.parsePublicKey(key), certificate.getPublicKey());
    }
}
