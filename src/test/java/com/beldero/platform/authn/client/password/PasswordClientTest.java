/*
 * Tests the password client against a PlatformServer started for the class: storing, reading,
 * searching, changing, expiring, locking and unlocking passwords, authenticating, and assigning
 * policy ids in batches. The specify helper stores a password in SPECIFY mode in realm r1, and
 * authenticate reduces an authentication call to its Result, so most tests set a password and then
 * check how authentication answers. Every test shares one client and server, so each uses its own
 * subject ids such as "u-get" or "u-lock".
 */
package com.beldero.platform.authn.client.password;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.platform.authn.core.password.Password;
import com.beldero.platform.authn.core.password.PasswordBatchUpdateRequest;
import com.beldero.platform.authn.core.password.UpdateMode;
import com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationRequest;
import com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationResponse.Result;
import com.beldero.stubs.platform.PlatformServer;
import com.google.common.collect.ImmutableListMultimap;

import java.util.concurrent.TimeUnit;

import org.apache.http.protocol.BasicHttpContext;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** The password jobs against the platform stand-in. */
public class PasswordClientTest {

    private PlatformServer server;
    /**
     * Built once from the server's /authn URL and used by every test.
     */
    private PasswordClientImpl client;

    @BeforeClass
    public void start() throws Exception {
        server = PlatformServer.start("boot", "s3cret");
        client = new PasswordClientFactory(server.getBaseUrl() + "/authn").create();
    }

    @AfterClass
    public void stop() {
        server.close();
    }

    /**
     * Stores a password without sending a current password and returns the server's record.
     */
    private Password specify(String subject, String password) throws ServiceException {
        Password p = new Password().setSubjectId(subject).setNewPassword(password).setRealm("r1");
        return client.updatePassword(p, UpdateMode.SPECIFY, new BasicHttpContext()).checkedGet();
    }

    /**
     * Reduces an authentication response to its Result, such as SUCCESS, BAD_PASSWORD or LOCKED.
     */
    private Result authenticate(String subject, String password) throws ServiceException {
        PasswordAuthenticationRequest request = new PasswordAuthenticationRequest().setSubject(subject).setPassword(password);
        return client.authentication(request, new BasicHttpContext()).checkedGet().getAuthenticationResult();
    }

    @Test
    public void specifyStoresAHashThatGetReads() throws Exception {
        specify("u-get", "Secret1");
        Password read = client.getPassword("u-get", new BasicHttpContext()).checkedGet();
        // The record read back names SHA-256, its hash carries the {SHA-256} prefix, and the plain
        // new password is not returned.
        assertEquals(read.getHashAlgorithm(), "SHA-256");
        assertTrue(read.getHashedPassword().startsWith("{SHA-256}"));
        assertNull(read.getNewPassword());
        assertEquals(authenticate("u-get", "Secret1"), Result.SUCCESS);
    }

    @Test
    public void searchFindsRecordsBySubjectAndRealm() throws Exception {
        specify("u-s1", "pw");
        specify("u-s2", "pw");
        // u-s1 and u-s2 share password and realm, so the subject filter alone picks u-s2.
        assertEquals(client.search(ImmutableListMultimap.of("subject", "u-s2", "realmId", "r1"), SortCriteria.NONE,
                Page.ALL, new BasicHttpContext()).checkedGet().get(0).getSubjectId(), "u-s2");
    }

    @Test
    public void changeChecksTheCurrentPassword() throws Exception {
        specify("u-chg", "old");
        // The same request object is reused, and only its current password differs between the
        // rejected and the accepted attempt.
        Password change = new Password().setSubjectId("u-chg").setNewPassword("new").setCurrentPassword("wrong");
        expectThrows(ServiceException.class,
                () -> client.updatePassword(change, UpdateMode.CHANGE, new BasicHttpContext()).checkedGet());
        change.setCurrentPassword("old");
        // The SPECIFY call made version 1, so the accepted change gives version 2.
        assertEquals(client.updatePassword(change, UpdateMode.CHANGE, new BasicHttpContext()).checkedGet().getVersion(),
                Long.valueOf(2));
        assertEquals(authenticate("u-chg", "new"), Result.SUCCESS);
    }

    @Test
    public void authenticateTellsUnknownAndBadPassword() throws Exception {
        specify("u-bad", "right");
        // A subject never stored gives UNKNOWN_SUBJECT, distinct from BAD_PASSWORD for a known
        // subject.
        assertEquals(authenticate("nobody", "x"), Result.UNKNOWN_SUBJECT);
        assertEquals(authenticate("u-bad", "wrong"), Result.BAD_PASSWORD);
    }

    @Test
    public void expiredPasswordFailsAuthentication() throws Exception {
        specify("u-exp", "pw");
        // After expiry the right password gives EXPIRED instead of SUCCESS.
        assertTrue(client.expirePassword("u-exp", new BasicHttpContext()).checkedGet().isExpired());
        assertEquals(authenticate("u-exp", "pw"), Result.EXPIRED);
    }

    @Test
    public void lockWithoutLimitLocksUntilUnlocked() throws Exception {
        specify("u-lock", "pw");
        // Locking without a duration sets the unlock instant to NO_AUTO_UNLOCK, so the password
        // stays locked until unlockPassword.
        Password locked = client.lockPassword("u-lock", new BasicHttpContext()).checkedGet();
        assertEquals(locked.getUnlockInstant(), Password.NO_AUTO_UNLOCK);
        assertEquals(authenticate("u-lock", "pw"), Result.LOCKED);
        Password unlocked = client.unlockPassword("u-lock", new BasicHttpContext()).checkedGet();
        assertFalse(unlocked.isLocked());
        assertEquals(authenticate("u-lock", "pw"), Result.SUCCESS);
    }

    @Test
    public void lockForATimeSendsTheDuration() throws Exception {
        specify("u-lock2", "pw");
        // Epoch milliseconds taken before the call set the lower bound for the unlock instant.
        long before = System.currentTimeMillis();
        Password locked = client.lockPassword("u-lock2", 2, TimeUnit.MINUTES, new BasicHttpContext()).checkedGet();
        assertTrue(locked.isLocked());
        // Two minutes is 120000 ms, so the unlock instant must lie between before + 120000 and now
        // + 120000, which allows for time spent in the call.
        assertTrue(locked.getUnlockInstant() >= before + 120_000 && locked.getUnlockInstant() <= System.currentTimeMillis() + 120_000);
    }

    @Test
    public void batchUpdatesSetThePolicyIds() throws Exception {
        specify("u-b1", "pw");
        specify("u-b2", "pw");
        // Both subjects get authn policy ap1 in one request, but only u-b2 gets password policy
        // pp1, so u-b1's password policy id stays null.
        client.batchUpdateAuthnPolicyIds(new PasswordBatchUpdateRequest().addAuthnPolicyIdSubject("ap1", "u-b1")
                .addAuthnPolicyIdSubject("ap1", "u-b2"), new BasicHttpContext()).checkedGet();
        client.batchUpdatePasswordPolicyIds(new PasswordBatchUpdateRequest().addPasswordPolicyIdSubject("pp1", "u-b2"),
                new BasicHttpContext()).checkedGet();
        Password b1 = client.getPassword("u-b1", new BasicHttpContext()).checkedGet();
        Password b2 = client.getPassword("u-b2", new BasicHttpContext()).checkedGet();
        assertEquals(b1.getAuthnPolicyId(), "ap1");
        assertNull(b1.getPasswordPolicyId());
        assertEquals(b2.getAuthnPolicyId(), "ap1");
        assertEquals(b2.getPasswordPolicyId(), "pp1");
    }
}
