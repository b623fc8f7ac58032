/*
 * Runs one PlatformServer for the whole class, which accepts boot/s3cret from the start, and
 * drives the client-secret grant, certificate grant and token clients against its /oauth URL. Only
 * the secret client signs in with those credentials; the certificate and token clients are built
 * from factories that take only the URL. All tests share this server and its stored grants, so
 * each test uses its own grant ids such as c-add or k-del. Token checks run after addSecret or
 * addCertificate, which return what the token calls need. The last tests cover TokenSupplier and
 * DefaultAuthConfigurationProvider, which need no grants.
 */
package com.beldero.platform.oauth.client;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.ConstraintViolationException;
import com.beldero.platform.oauth.client.granttype.certificate.CertificateGrantTypeClientFactory;
import com.beldero.platform.oauth.client.granttype.certificate.CertificateGrantTypeClientImpl;
import com.beldero.platform.oauth.client.sdk.ClientSecretGrantTypeSDK;
import com.beldero.platform.oauth.client.sdk.SubjectSDK;
import com.beldero.platform.oauth.client.token.TokenClientFactory;
import com.beldero.platform.oauth.client.token.TokenClientImpl;
import com.beldero.platform.oauth.client.token.sdk.BasicAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.DefaultAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSupplier;
import com.beldero.platform.oauth.core.domain.CertificateGrantType;
import com.beldero.platform.oauth.core.domain.ClientSecretGrantType;
import com.beldero.platform.oauth.core.domain.Subject;
import com.beldero.platform.oauth.core.util.CertificateUtils;
import com.beldero.stubs.platform.PlatformServer;
import com.google.common.collect.ArrayListMultimap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** The grant jobs, the certificate tokens, the token supplier and client.conf. */
public class OAuthGrantTest {

    /**
     * Created in start and closed in stop; every test talks to this same instance, so grants added
     * by one test stay visible to the others.
     */
    private PlatformServer server;
    /**
     * The base URL plus /oauth. The clients and the provider helper are all built from it, so it
     * must be assigned before provider is first called.
     */
    private String url;
    private ClientSecretGrantTypeSDK.ClientSecretGrantTypeClient secrets;
    private CertificateGrantTypeClientImpl certificates;
    private TokenClientImpl tokens;

    @BeforeClass
    public void start() throws Exception {
        // The two arguments are the credentials the server accepts before any grant exists; the
        // secrets client below signs in with the same pair.
        server = PlatformServer.start("boot", "s3cret");
        url = server.getBaseUrl() + "/oauth";
        // provider reads url, which is why url is set on the line before.
        secrets = new ClientSecretGrantTypeSDK(url).setAuthConfigProvider(provider("boot", "s3cret")).newClient();
        certificates = new CertificateGrantTypeClientFactory(url).create();
        tokens = new TokenClientFactory(url).create();
    }

    @AfterClass
    public void stop() {
        server.close();
    }

    /**
     * Builds Basic auth settings for a client id and secret under application id app, pointing at
     * the /oauth URL; it works only after start has set url.
     */
    private BasicAuthConfigurationProvider provider(String id, String secret) throws Exception {
        return new BasicAuthConfigurationProvider(id, secret, "app", new URL(url));
    }

    /**
     * The secret is derived from the id, so id c-del gets secret pw-c-del, and later token calls
     * rebuild the secret without keeping the returned grant.
     */
    private ClientSecretGrantType addSecret(String subject, String id) {
        ClientSecretGrantType grant = (ClientSecretGrantType) new ClientSecretGrantType().setClientSecret("pw-" + id)
                .setType("client_credentials").setSubjectId(subject).setId(id);
        // checkedGet throws ServiceException when the call fails, as the expectThrows checks below
        // rely on, so a rejected add fails the calling test here.
        return secrets.add(subject, grant).checkedGet();
    }

    /** Adds a certificate grant with a new RSA key; @return the Base64 key */
    private String addCertificate(String subject, String id) throws Exception {
        // A 1024-bit RSA pair is generated; only the public half is serialized, stored with the
        // grant and handed back for later token calls.
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(1024);
        String key = CertificateUtils.serializePublicKey(rsa.generateKeyPair().getPublic());
        CertificateGrantType grant = (CertificateGrantType) new CertificateGrantType().setPubKey(key)
                .setType("certificate").setId(id);
        CertificateGrantType added = certificates.add(subject, grant, new BasicHttpContext()).checkedGet();
        // A new certificate grant must echo the key unchanged and start at version 1.
        assertEquals(added.getPubKey(), key);
        assertEquals(added.getVersion(), Long.valueOf(1));
        return key;
    }

    @Test
    public void addedClientSecretGrantSignsInAnSdkClient() throws Exception {
        ClientSecretGrantType added = addSecret("s1", "c-add");
        assertEquals(added.getVersion(), Long.valueOf(1));
        assertEquals(added.getType(), "client_credentials");
        // This second client signs in with the new grant's own id and derived secret instead of
        // boot credentials, so the subject update below succeeds only if the grant works for
        // authentication.
        SubjectSDK.SubjectClient subjects = new SubjectSDK(url).setAuthConfigProvider(provider("c-add", "pw-c-add")).newClient();
        assertEquals(subjects.update(new Subject().setId("s-o4").setRealm("r1")).checkedGet().getId(), "s-o4");
    }

    @Test
    public void getReadsTheClientSecretGrant() {
        addSecret("s1", "c-get");
        ClientSecretGrantType read = secrets.get("s1", "c-get").checkedGet();
        assertEquals(read.getClientSecret(), "pw-c-get");
        assertEquals(read.getSubjectId(), "s1");
    }

    @Test
    public void eachKindListsOnlyItsOwnGrants() throws Exception {
        addSecret("s-both", "c-list");
        addCertificate("s-both", "k-list");
        // Subject s-both also holds a certificate grant, yet the secret list holds only c-list,
        // which the size check on the next line confirms.
        assertEquals(secrets.listClientSecretGrants("s-both", Page.ALL).checkedGet().get(0).getId(), "c-list");
        assertEquals(secrets.listClientSecretGrants("s-both", Page.ALL).checkedGet().size(), 1);
        HttpContext context = new BasicHttpContext();
        // The certificate search uses an empty filter multimap, no sort and all pages, and returns
        // the certificate grant rather than the secret one.
        assertEquals(certificates.search("s-both", ArrayListMultimap.create(), SortCriteria.NONE, Page.ALL, context)
                .checkedGet().get(0).getId(), "k-list");
        // A carried Authorization must be valid, so a stale one is refused.
        context.setAttribute("Authorization", "Bearer stale");
        // The same context object is reused, so this search carries the stale header set just
        // above and must fail with status code unauthorized.
        assertEquals(expectThrows(ServiceException.class, () -> certificates.search("s-both", ArrayListMultimap.create(),
                SortCriteria.NONE, new Page(1, 5), context).checkedGet()).getServiceStatusCode(), "unauthorized");
    }

    @Test
    public void deletedClientSecretGrantGivesNoToken() {
        addSecret("s1", "c-del");
        // A token is issued while the grant exists, so the failure after delete comes from the
        // delete and not from wrong credentials.
        assertNotNull(tokens.getToken("c-del", "pw-c-del", new BasicHttpContext()).checkedGet().getEncodedToken());
        assertEquals(secrets.delete("s1", "c-del").checkedGet().getId(), "c-del");
        expectThrows(ServiceException.class, () -> tokens.getToken("c-del", "pw-c-del", new BasicHttpContext()).checkedGet());
    }

    @Test
    public void getReadsTheCertificateGrant() throws Exception {
        String key = addCertificate("s2", "k-get");
        CertificateGrantType read = certificates.get("s2", "k-get", new BasicHttpContext()).checkedGet();
        assertEquals(read.getPubKey(), key);
        assertEquals(read.getType(), "certificate");
    }

    @Test
    public void certificateKeyGivesATokenByGetAndNotAnotherKey() throws Exception {
        String key = addCertificate("s2", "k-o2");
        String other = addCertificate("s2", "k-other");
        // Each id is bound to its own key: k-o2 with its key gets a token with a lifetime of 3600,
        // while k-other's key is refused for k-o2 even though both grants belong to s2.
        assertEquals(tokens.getToken("k-o2", null, key, null, new BasicHttpContext()).checkedGet().getLifeTime(), 3600L);
        expectThrows(ServiceException.class, () -> tokens.getToken("k-o2", null, other, null, new BasicHttpContext()).checkedGet());
    }

    @Test
    public void certificateKeyGivesATokenByPost() throws Exception {
        String key = addCertificate("s2", "k-o3");
        // The same key check goes through the POST token call, with the arguments placed as in
        // getToken.
        assertNotNull(tokens.postAccessToken("k-o3", null, key, null, new BasicHttpContext()).checkedGet().getEncodedToken());
    }

    @Test
    public void deletedCertificateGrantGivesNoToken() throws Exception {
        String key = addCertificate("s2", "k-del");
        // Delete returns the removed grant, so its key can be compared with the one that was
        // added.
        assertEquals(certificates.delete("s2", "k-del", new BasicHttpContext()).checkedGet().getPubKey(), key);
        expectThrows(ServiceException.class, () -> tokens.getToken("k-del", null, key, null, new BasicHttpContext()).checkedGet());
    }

    @Test
    public void swappedCredentialsKeepTheCurrentToken() throws Exception {
        // The supplier's first get fetches a token with the valid boot credentials.
        TokenSupplier supplier = new TokenSupplier(provider("boot", "s3cret"));
        String token = supplier.get();
        // After the swap to a pair the server rejects, the next get still returns the earlier
        // token rather than failing on the wrong credentials.
        supplier.swapCredentials("nobody", "wrong", null);
        assertEquals(supplier.get(), token);
    }

    @Test
    public void defaultProviderReadsClientConf() {
        // The no-argument constructor loads its settings through the thread's context class
        // loader, which the next test replaces to feed it other content.
        DefaultAuthConfigurationProvider conf = new DefaultAuthConfigurationProvider();
        assertEquals(conf.getClientId(), "conf-client");
        assertEquals(conf.getClientSecret(), "conf-secret");
        assertEquals(conf.getApplicationId(), "conf-app");
        // Only the path of the base URL is checked, so the host and port in the file are not
        // pinned.
        assertEquals(conf.getAuthServiceBaseUrl().getPath(), "/oauth");
    }

    @Test
    public void defaultProviderRefusesAMissingKeyByName() {
        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        // The replacement loader returns the same content for any resource name: applicationId and
        // clientId, with no clientSecret.
        thread.setContextClassLoader(new ClassLoader(original) {
            @Override
            public InputStream getResourceAsStream(String name) {
                return new ByteArrayInputStream("applicationId=a\nclientId=c\n".getBytes(StandardCharsets.UTF_8));
            }
        });
        try {
            // Construction must fail with a ConstraintViolationException whose message names the
            // missing clientSecret key.
            assertTrue(expectThrows(ConstraintViolationException.class, DefaultAuthConfigurationProvider::new)
                    .getMessage().contains("clientSecret"));
        } finally {
            // Restored in finally, even when the assertion fails, so later tests on this thread
            // load the real resources.
            thread.setContextClassLoader(original);
        }
    }
}
