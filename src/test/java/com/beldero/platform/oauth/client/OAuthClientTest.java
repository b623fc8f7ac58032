/*
 * Starts the platform server once per class with the client credentials that the auth
 * configuration provider also uses. A new token client is built for each test, while one subject
 * client is shared. The subject store is shared across tests, so each test stores subjects under
 * ids of its own. Results are read with checkedGet, which raises ServiceException when the call
 * fails.
 */
package com.beldero.platform.oauth.client;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.platform.oauth.client.sdk.SubjectSDK;
import com.beldero.platform.oauth.client.token.sdk.BasicAuthConfigurationProvider;
import com.beldero.platform.oauth.client.token.sdk.TokenSDK;
import com.beldero.platform.oauth.core.domain.Subject;
import com.beldero.platform.oauth.core.token.Token;
import com.beldero.stubs.platform.PlatformServer;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** The token and subject jobs against the platform stand-in. */
public class OAuthClientTest {

    private PlatformServer server;
    private BasicAuthConfigurationProvider provider;
    private SubjectSDK.SubjectClient subjects;

    @BeforeClass
    public void start() throws Exception {
        server = PlatformServer.start("boot", "s3cret");
        // The provider authenticates with the same credentials the server was started with,
        // against its /oauth endpoint.
        provider = new BasicAuthConfigurationProvider("boot", "s3cret", "app", new URL(server.getBaseUrl() + "/oauth"));
        subjects = new SubjectSDK(server.getBaseUrl() + "/oauth").setAuthConfigProvider(provider).newClient();
    }

    @AfterClass
    public void stop() {
        server.close();
    }

    private TokenSDK.TokenClient tokenClient() {
        return new TokenSDK(server.getBaseUrl() + "/oauth").setAuthConfigProvider(provider).newClient();
    }

    @Test
    public void clientCredentialsGiveATokenAnHourAhead() {
        long before = System.currentTimeMillis();
        Token token = tokenClient().getToken("boot", "s3cret").checkedGet();
        assertNotNull(token.getEncodedToken());
        assertEquals(token.getLifeTime(), 3600L);
        // The expiration time is in milliseconds and lies between the issue bounds plus 3600
        // seconds times 1000. For example, a start of 1,000 ms allows no less than 3,601,000 ms.
        assertTrue(token.getExpirationTime() >= before + 3600_000L && token.getExpirationTime() <= System.currentTimeMillis() + 3600_000L);
    }

    @Test
    public void wrongSecretFailsWithServiceException() {
        ServiceException e = expectThrows(ServiceException.class, () -> tokenClient().getToken("boot", "wrong").checkedGet());
        // A wrong secret surfaces as a ServiceException with the status code "unauthorized".
        assertEquals(e.getServiceStatusCode(), "unauthorized");
    }

    @Test
    public void updateStoresThenUpdatesASubject() {
        Subject stored = subjects.update(new Subject().setId("s-upd").setRealm("r1")).checkedGet();
        // The first store gives version 1. Each update adds one, and the creation instant is kept.
        assertEquals(stored.getVersion(), Long.valueOf(1));
        Subject updated = subjects.update(stored.setRealm("r2")).checkedGet();
        assertEquals(updated.getVersion(), Long.valueOf(2));
        assertEquals(updated.getCreationInstant(), stored.getCreationInstant());
    }

    @Test
    public void getReadsTheStoredSubject() {
        subjects.update(new Subject().setId("s-get").setRealm("r1")).checkedGet();
        Subject read = subjects.get("s-get").checkedGet();
        assertEquals(read.getId(), "s-get");
        assertEquals(read.getRealm(), "r1");
    }

    @Test
    public void deleteReturnsAndRemovesTheSubject() {
        subjects.update(new Subject().setId("s-del").setRealm("r1")).checkedGet();
        assertEquals(subjects.delete("s-del").checkedGet().getId(), "s-del");
        // Delete returns the removed subject, and a search for its id then finds nothing.
        assertTrue(subjects.search(Arrays.asList("s-del"), Page.ALL).checkedGet().isEmpty());
    }

    @Test
    public void searchFindsTheSubjectsOfTheGivenIds() {
        for (String id : Arrays.asList("s-a", "s-b", "s-c")) {
            subjects.update(new Subject().setId(id).setRealm("r1")).checkedGet();
        }
        // The null id is ignored and s-b is not requested, so only s-a and s-c come back. They are
        // compared sorted.
        List<Subject> found = subjects.search(Arrays.asList("s-a", "s-c", null), Page.ALL).checkedGet();
        assertEquals(found.stream().map(Subject::getId).sorted().collect(Collectors.toList()), Arrays.asList("s-a", "s-c"));
    }
}
