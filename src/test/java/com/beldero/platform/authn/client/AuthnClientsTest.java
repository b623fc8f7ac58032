/*
 * Drives the password-policy, authentication-policy, security-question, security-question-account
 * and PIN clients against one PlatformServer started before the tests and closed after them. Every
 * test builds its client from the server's /authn URL, sends requests and checks the results,
 * often by reading the resource again through a new client. All tests share the server's state, so
 * each one uses its own names and ids, such as "doomed", "pin-1" and "p-acc". The SDK-built
 * clients authenticate through a BasicAuthConfigurationProvider pointed at the server's /oauth
 * path, while the factory-built clients take only the URL.
 */
package com.beldero.platform.authn.client;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.platform.authn.client.password.policy.PasswordPolicyClientFactory;
import com.beldero.platform.authn.client.policy.AuthenticationPolicyClientFactory;
import com.beldero.platform.authn.client.sdk.SecurityQuestionAccountSDK;
import com.beldero.platform.authn.client.sdk.SecurityQuestionSDK;
import com.beldero.platform.authn.client.userpin.PinClientFactory;
import com.beldero.platform.authn.client.userpin.PinClientImpl;
import com.beldero.platform.authn.core.account.securityquestion.SecurityQuestionAccount;
import com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationRequestReader;
import com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationResponseReader;
import com.beldero.platform.authn.core.password.io.jsonp.PasswordReader;
import com.beldero.platform.authn.core.password.policy.AbstractPolicyRule;
import com.beldero.platform.authn.core.password.policy.CharacterClassRule;
import com.beldero.platform.authn.core.password.policy.HistoryRule;
import com.beldero.platform.authn.core.password.policy.LengthRule;
import com.beldero.platform.authn.core.password.policy.Operation;
import com.beldero.platform.authn.core.password.policy.PasswordPolicy;
import com.beldero.platform.authn.core.password.policy.Status;
import com.beldero.platform.authn.core.password.policy.io.jsonp.HistoryRuleReader;
import com.beldero.platform.authn.core.password.validation.PasswordValidationResponse;
import com.beldero.platform.authn.core.password.validation.io.jsonp.PolicyValidationResponseReader;
import com.beldero.platform.authn.core.policy.AuthenticationPolicy;
import com.beldero.platform.authn.core.policy.AuthenticationPolicyStatus;
import com.beldero.platform.authn.core.policy.PasswordLockoutRule;
import com.beldero.platform.authn.core.securityquestion.SecurityQuestion;
import com.beldero.platform.authn.core.userpin.Pin;
import com.beldero.platform.authn.core.userpin.io.jsonp.PinValidationResponseReader;
import com.beldero.platform.oauth.client.token.sdk.BasicAuthConfigurationProvider;
import com.beldero.stubs.platform.PlatformServer;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.net.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.apache.http.protocol.BasicHttpContext;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** The policy, security-question and PIN jobs against the platform stand-in. */
public class AuthnClientsTest {

    /**
     * Shared by every test, so data stored by one test stays visible to the others until it is
     * deleted or stop() runs.
     */
    private PlatformServer server;
    /**
     * Base URL of the authn service; every client in this class is built from it.
     */
    private String url;
    /**
     * Gives the SDK-built clients their credentials and the server's /oauth URL; the factory-built
     * clients don't use it.
     */
    private BasicAuthConfigurationProvider provider;

    @BeforeClass
    public void start() throws Exception {
        // The user and password given here match the ones the provider below presents.
        server = PlatformServer.start("boot", "s3cret");
        url = server.getBaseUrl() + "/authn";
        provider = new BasicAuthConfigurationProvider("boot", "s3cret", "app", new URL(server.getBaseUrl() + "/oauth"));
    }

    @AfterClass
    public void stop() {
        server.close();
    }

    /**
     * Stores a policy in realm r1 that has a length rule of 8 to 20 characters, a character-class
     * rule with numberRequired set to 3 and any extra rules, and returns the server's copy with
     * its assigned id and version.
     */
    private PasswordPolicy storePasswordPolicy(String name, AbstractPolicyRule... moreRules) throws ServiceException {
        LengthRule length = new LengthRule();
        length.setMinimumLength(8);
        length.setMaximumLength(20);
        CharacterClassRule classes = new CharacterClassRule();
        classes.setLowercaseAllowed(true);
        classes.setUppercaseAllowed(true);
        classes.setNumberAllowed(true);
        classes.setNumberRequired(3);
        PasswordPolicy policy = new PasswordPolicy().setRealm("r1");
        policy.setName(name);
        policy.setStatus(Status.active);
        policy.addRule(length);
        policy.addRule(classes);
        Arrays.stream(moreRules).forEach(policy::addRule);
        // checkedGet waits for the call and surfaces a failure as ServiceException, which is why
        // this helper declares it.
        return new PasswordPolicyClientFactory(url).create().add(policy, new BasicHttpContext()).checkedGet();
    }

    @Test
    public void passwordPolicyIsAddedAndRead() throws Exception {
        HistoryRule history = new HistoryRule();
        history.setNumberOfPasswords(5);
        PasswordPolicy added = storePasswordPolicy("added", history);
        // A newly added policy starts at version 1.
        assertEquals(added.getVersion(), Long.valueOf(1));
        PasswordPolicy read = new PasswordPolicyClientFactory(url).create().get(added.getId(), new BasicHttpContext()).checkedGet();
        assertEquals(read.getName(), "added");
        assertEquals(read.getRealm(), "r1");
        assertEquals(read.getStatus(), Status.active);
        // Rules are looked up by their RULE_TYPE key and cast to the concrete rule class.
        assertEquals(((LengthRule) read.getRule(LengthRule.RULE_TYPE)).getMinimumLength(), 8);
        assertEquals(((LengthRule) read.getRule(LengthRule.RULE_TYPE)).getMaximumLength(), 20);
        assertEquals(((HistoryRule) read.getRule(HistoryRule.RULE_TYPE)).getNumberOfPasswords(), 5);
    }

    @Test
    public void passwordPolicySearchedByNameAndDeleted() throws Exception {
        String id = storePasswordPolicy("doomed").getId();
        var client = new PasswordPolicyClientFactory(url).create();
        // Filters go in as a multimap from query name to value, with no sort and all pages; only
        // this test stores a policy named "doomed", so it is the first hit.
        List<PasswordPolicy> found = client.search(ImmutableListMultimap.of("name", "doomed"), SortCriteria.NONE, Page.ALL,
                new BasicHttpContext()).checkedGet();
        assertEquals(found.get(0).getId(), id);
        // Delete returns the removed policy, after which a get for the same id fails with
        // ServiceException.
        assertEquals(client.delete(id, new BasicHttpContext()).checkedGet().getId(), id);
        expectThrows(ServiceException.class, () -> client.get(id, new BasicHttpContext()).checkedGet());
    }

    @Test
    public void validationGivesOneResultPerRule() throws Exception {
        String policyId = storePasswordPolicy("rules").getId();
        var client = new PasswordPolicyClientFactory(url).create();
        // The "rules" policy holds just the two base rules, so one result per rule gives two, and
        // "GoodPass42" has 10 characters, inside 8 to 20.
        PasswordValidationResponse good = client.validatePassword(policyId, "GoodPass42", null,
                EnumSet.of(Operation.PASSWORD_SPECIFY), new BasicHttpContext()).checkedGet();
        assertEquals(good.getRuleValidations().size(), 2);
        assertTrue(good.allPassed());
        PasswordValidationResponse bad = client.validatePassword(policyId, "short", "u1",
                EnumSet.of(Operation.PASSWORD_SPECIFY), new BasicHttpContext()).checkedGet();
        // "short" has 5 characters, under the minimum of 8, and both rule results come back
        // failed.
        assertFalse(bad.getRuleValidations().get(0).isPassed());
        assertFalse(bad.getRuleValidations().get(1).isPassed());
    }

    @Test
    public void authenticationPolicyAddGetSearchDelete() throws Exception {
        AuthenticationPolicy policy = new AuthenticationPolicy().setStatus(AuthenticationPolicyStatus.ACTIVE).setName("lockout");
        // The setters return the rule, so they chain; the lockout rule is stored with 3 failures
        // to lockout.
        policy.addRule(new PasswordLockoutRule().setFailuresToLockout(3).setFailureWindow(60).setLockoutWindow(600));
        var client = new AuthenticationPolicyClientFactory(url).create();
        String id = client.add(policy, new BasicHttpContext()).checkedGet().getId();
        AuthenticationPolicy read = client.get(id, new BasicHttpContext()).checkedGet();
        // The read-back rules are keyed by RULE_TYPE.
        assertEquals(((PasswordLockoutRule) read.getRules().get(PasswordLockoutRule.RULE_TYPE)).getFailuresToLockout(), 3);
        // This is the only authentication policy any test here adds, so the first ACTIVE search
        // hit must be it.
        assertEquals(client.search(ImmutableListMultimap.of("status", "ACTIVE"), SortCriteria.NONE, Page.ALL,
                new BasicHttpContext()).checkedGet().get(0).getName(), "lockout");
        // Delete returns the removed policy with its status unchanged.
        assertEquals(client.delete(id, new BasicHttpContext()).checkedGet().getStatus(), AuthenticationPolicyStatus.ACTIVE);
        expectThrows(ServiceException.class,
                () -> new AuthenticationPolicyClientFactory(url).create().get(id, new BasicHttpContext()).checkedGet());
    }

    @Test
    public void securityQuestionsAreUpdatedAndSearchedByOwner() throws Exception {
        // The auth provider is set on the SDK before newClient builds the client.
        var client = new SecurityQuestionSDK(url).setAuthConfigProvider(provider).newClient();
        // An update with a caller-chosen id creates the question at version 1, and updating it
        // again raises the version to 2.
        SecurityQuestion pet = client.update(new SecurityQuestion().setId("q-pet").setOwningPersonId("p1")
                .setQuestion(Map.of("en", "Pet?"))).checkedGet();
        assertEquals(pet.getVersion(), Long.valueOf(1));
        client.update(new SecurityQuestion().setId("q-car").setOwningPersonId("p2").setQuestion(Map.of("en", "Car?"))).checkedGet();
        assertEquals(client.update(pet.setQuestion(Map.of("en", "First pet?"))).checkedGet().getVersion(), Long.valueOf(2));
        // Searching owner "p1" of type "person" finds q-pet but not p2's q-car, and shows the
        // latest text.
        List<SecurityQuestion> found = client.search("p1", "person", Page.ALL).checkedGet();
        assertEquals(found.size(), 1);
        assertEquals(found.get(0).getQuestion().get("en"), "First pet?");
    }

    @Test
    public void securityQuestionAccountIsSetAndRead() throws Exception {
        var client = new SecurityQuestionAccountSDK(url).setAuthConfigProvider(provider).newClient();
        // No account exists for p-acc yet, so get fails before the update.
        expectThrows(ServiceException.class, () -> client.get("p-acc").checkedGet());
        SecurityQuestionAccount account = new SecurityQuestionAccount()
                .setQuestions(List.of(SecurityQuestionAccount.Question.withAnswer("q-pet", "Rex")));
        assertEquals(client.update("p-acc", account).checkedGet().getQuestions().get(0).getAnswer(), "Rex");
        // A new client does the read, so the result comes from the server's stored state.
        SecurityQuestionAccount read = new SecurityQuestionAccountSDK(url).setAuthConfigProvider(provider).newClient()
                .get("p-acc").checkedGet();
        assertEquals(read.getQuestions().get(0).getQuestion().getId(), "q-pet");
    }

    @Test
    public void pinIsStoredValidatedAndChecked() throws Exception {
        PinClientImpl client = new PinClientFactory(url).create();
        // isExisting is false before persist and true after, and validatePIN accepts the stored
        // "1234" but not "9999".
        assertFalse(client.isExisting("pin-1", new BasicHttpContext()).checkedGet());
        client.persist(new Pin().setPin("1234").setId("pin-1"), new BasicHttpContext()).checkedGet();
        assertTrue(client.isExisting("pin-1", new BasicHttpContext()).checkedGet());
        assertTrue(client.validatePIN("pin-1", "1234", "svc", new BasicHttpContext()).checkedGet());
        assertFalse(client.validatePIN("pin-1", "9999", "svc", new BasicHttpContext()).checkedGet());
    }

    @Test
    public void pinIsReadAndDeleted() throws Exception {
        PinClientImpl client = new PinClientFactory(url).create();
        client.persist(new Pin().setPin("4321").setId("pin-2"), new BasicHttpContext()).checkedGet();
        assertEquals(client.get("pin-2", new BasicHttpContext()).checkedGet().getPin(), "4321");
        // Delete returns the removed PIN, after which isExisting reports false.
        assertEquals(client.delete("pin-2", new BasicHttpContext()).checkedGet().getPin(), "4321");
        assertFalse(client.isExisting("pin-2", new BasicHttpContext()).checkedGet());
    }

    @Test
    public void readersReportAFailedReadInsteadOfAnEmptyBody() {
        // Every read on this stream throws IOException.
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        };
        // Each reader must turn the IOException into EntityReaderException rather than return an
        // empty result; one stream serves them all because it never yields data.
        for (EntityReader<?> reader : Arrays.<EntityReader<?>>asList(new PasswordReader(),
                new PasswordAuthenticationRequestReader(), new PasswordAuthenticationResponseReader(),
                new PolicyValidationResponseReader(), new HistoryRuleReader(), new PinValidationResponseReader())) {
            expectThrows(EntityReaderException.class, () -> reader.read(MediaType.JSON_UTF_8, failing));
        }
    }
}
