/*
 * Checks the client framework's wire behaviour end to end: a PlatformServer is started once for
 * the class, and one AuthenticationPolicyClient built by its factory adds policies and runs gets,
 * searches and deletes against it. The tests share that server and that client, so each one puts
 * its policies in a realm of its own and searches by that realm, which keeps policies added by the
 * other tests, run in any order, out of its results. The cache tests rely on the per-client cache,
 * which keeps results for 60 seconds and is cleared by a non-GET request sent through the same
 * client, but not by one sent through another client.
 */
package com.beldero.core.http.service.client;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.expectThrows;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.platform.authn.client.password.PasswordClientFactory;
import com.beldero.platform.authn.client.policy.AuthenticationPolicyClient;
import com.beldero.platform.authn.client.policy.AuthenticationPolicyClientFactory;
import com.beldero.platform.authn.core.password.PasswordBatchUpdateRequest;
import com.beldero.platform.authn.core.policy.AuthenticationPolicy;
import com.beldero.platform.authn.core.policy.AuthenticationPolicyStatus;
import com.beldero.stubs.platform.PlatformServer;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.protocol.BasicHttpContext;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** The framework's wire rules, through a factory-built client against the platform stand-in. */
public class BaseResourceClientTest {

    private PlatformServer server;
    private AuthenticationPolicyClient policies;

    @BeforeClass
    public void start() throws Exception {
        server = PlatformServer.start("boot", "s3cret");
        // One client for the whole class, so its cache carries over from call to call; the cache
        // test calls the factory again to get a second client with a cache of its own.
        policies = new AuthenticationPolicyClientFactory(server.getBaseUrl() + "/authn").create();
    }

    @AfterClass
    public void stop() {
        server.close();
    }

    /**
     * Adds through the client and blocks on checkedGet, so the returned policy carries the id the
     * server gave it; being a POST, each add also clears this client's cache.
     */
    private AuthenticationPolicy add(String realm, String name, AuthenticationPolicyStatus status) {
        return policies.add(new AuthenticationPolicy().setName(name).setStatus(status).setRealm(realm),
                new BasicHttpContext()).checkedGet();
    }

    @Test
    public void filtersSortAndPageGoInTheQueryString() {
        add("wire", "a", AuthenticationPolicyStatus.ACTIVE);
        add("wire", "b", AuthenticationPolicyStatus.INACTIVE);
        add("wire", "c", AuthenticationPolicyStatus.ACTIVE);
        add("wire", "d", AuthenticationPolicyStatus.ACTIVE);
        add("other", "e", AuthenticationPolicyStatus.ACTIVE);
        Multimap<String, String> criteria = ArrayListMultimap.create();
        criteria.put("realm", "wire");
        criteria.put("status", "ACTIVE");
        // Only a, c and d match realm=wire and status=ACTIVE; the sort -name goes out as
        // sortBy=-name and orders them d, c, a, and the page built from 1 and 2 goes out as page
        // and pageSize and is expected to keep the first two, d then c.
        List<AuthenticationPolicy> found = policies.search(criteria,
                SortCriteria.builder().parseSortField("-name").build(), new Page(1, 2), new BasicHttpContext()).checkedGet();
        assertEquals(found.stream().map(AuthenticationPolicy::getName).collect(Collectors.toList()), Arrays.asList("d", "c"));
    }

    @Test
    public void errorAnswerIsReadByTheErrorReaderRegisteredFirst() {
        // No policy has this id, so the server answers with an error status; the error reader
        // turns its body into the ServiceException that checkedGet throws as it is, carrying the
        // server's code not_found instead of the framework's own code.
        ServiceException e = expectThrows(ServiceException.class,
                () -> policies.get("missing", new BasicHttpContext()).checkedGet());
        assertEquals(e.getServiceStatusCode(), "not_found");
    }

    @Test
    public void emptyAnswerCompletesWithNull() {
        // The batch update gets a 2xx answer with no body, which gives a null result without any
        // reader being run.
        assertNull(new PasswordClientFactory(server.getBaseUrl() + "/authn").create()
                .batchUpdateAuthnPolicyIds(new PasswordBatchUpdateRequest(), new BasicHttpContext()).checkedGet());
    }

    @Test
    public void secondGetWithinTheCacheLifeSendsNoRequest() {
        String id = add("cache", "p", AuthenticationPolicyStatus.ACTIVE).getId();
        // This get puts the policy in the first client's cache under its id.
        policies.get(id, new BasicHttpContext()).checkedGet();
        // The delete goes through a second client, so only that client's cache is cleared and the
        // first client's entry stays.
        new AuthenticationPolicyClientFactory(server.getBaseUrl() + "/authn").create()
                .delete(id, new BasicHttpContext()).checkedGet();
        // Within the 60 seconds the first client answers from its cache, still giving the name of
        // the policy that was deleted.
        assertEquals(policies.get(id, new BasicHttpContext()).checkedGet().getName(), "p");
    }

    @Test
    public void deleteThroughTheClientIsNotAnsweredFromTheCache() {
        String id = add("deleted", "p", AuthenticationPolicyStatus.ACTIVE).getId();
        Multimap<String, String> criteria = ArrayListMultimap.create();
        criteria.put("realm", "deleted");
        policies.get(id, new BasicHttpContext()).checkedGet();
        // Both the get by id and this search are now cached in the same client.
        policies.search(criteria, null, Page.ALL, new BasicHttpContext()).checkedGet();

        // A DELETE through the same client clears its whole cache, so the get and the search below
        // both reach the server.
        policies.delete(id, new BasicHttpContext()).checkedGet();
        ServiceException e = expectThrows(ServiceException.class,
                () -> policies.get(id, new BasicHttpContext()).checkedGet());
        assertEquals(e.getServiceStatusCode(), "not_found");
        // The search, sent again, finds no policy left in the realm and yields an empty list.
        assertEquals(policies.search(criteria, null, Page.ALL, new BasicHttpContext()).checkedGet().size(), 0);
    }
}
