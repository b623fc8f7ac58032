/*
 * Starts a new PlatformServer before each test method and builds a grant SDK and a package request
 * client, both on /service and both signing in with boot/s3cret. Grant tests assign packages to
 * person and organization grantees, then read the grants one by one, per grantee and per package.
 * Request tests add, read, search and delete requests, and check that approving a request yields
 * an active grant while denying it yields none, with the request gone afterwards in both cases.
 */
package com.beldero.platform.service.client.sdk;

import static com.beldero.platform.service.client.sdk.ServiceCatalogTest.ids;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.platform.oauth.client.token.sdk.BasicAuthConfigurationProvider;
import com.beldero.platform.service.client.sdk.ServicePackageGrantSDK.ServicePackageGrantClient;
import com.beldero.platform.service.client.sdk.ServicePackageGrantSDK.ServicePackageGrantClient.GranteeType;
import com.beldero.platform.service.client.sdk.ServicePackageRequestSDK.ServicePackageRequestClient;
import com.beldero.platform.service.core.service.RequestorType;
import com.beldero.platform.service.core.service.grant.GrantStatus;
import com.beldero.platform.service.core.service.grant.ServicePackageGrant;
import com.beldero.platform.service.core.service.request.ServicePackageRequest;
import com.beldero.stubs.platform.PlatformServer;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** The grant and package request jobs against the platform stand-in. */
public class ServiceGrantTest {

    private PlatformServer server;
    /**
     * Kept as the SDK rather than a client, so each test calls newClient where it needs one.
     */
    private ServicePackageGrantSDK grantSdk;
    private ServicePackageRequestClient requests;

    @BeforeMethod
    public void start() throws Exception {
        server = PlatformServer.start("boot", "s3cret");
        BasicAuthConfigurationProvider provider =
                new BasicAuthConfigurationProvider("boot", "s3cret", "app", new URL(server.getBaseUrl() + "/oauth"));
        grantSdk = new ServicePackageGrantSDK(server.getBaseUrl() + "/service").setAuthConfigProvider(provider);
        requests = new ServicePackageRequestSDK(server.getBaseUrl() + "/service").setAuthConfigProvider(provider).newClient();
    }

    @AfterMethod
    public void stop() {
        server.close();
    }

    @Test
    public void grantsAreMadeThenReadOneByOne() {
        ServicePackageGrantClient grants = grantSdk.newClient();
        ServicePackageGrant toPerson = grants.assignPersonGrant("p1", "pkA").checkedGet();
        ServicePackageGrant toOrganization = grants.assignOrganizationGrant("o1", "pkA").checkedGet();
        // A new grant starts in ACTIVE status.
        assertEquals(toPerson.getStatus(), GrantStatus.ACTIVE);

        // Reading by grantee and package returns the grant the assign created, with grantee type
        // person; the organization read below mirrors it.
        ServicePackageGrant person = grants.getPersonGrant("p1", "pkA").checkedGet();
        assertEquals(person.getId(), toPerson.getId());
        assertEquals(person.getGrantee().getType(), "person");
        ServicePackageGrant organization = grants.getOrganizationGrant("o1", "pkA").checkedGet();
        assertEquals(organization.getId(), toOrganization.getId());
        assertEquals(organization.getGrantee().getType(), "organization");
    }

    @Test
    public void grantListsAreEachGranteesOwn() {
        ServicePackageGrantClient grants = grantSdk.newClient();
        grants.assignPersonGrant("p1", "pkA").checkedGet();
        grants.assignPersonGrant("p2", "pkB").checkedGet();
        grants.assignOrganizationGrant("o1", "pkC").checkedGet();
        // First page of ten; each grantee here holds one grant, so the first element is its only
        // one.
        Page first = new Page(1, 10);

        assertEquals(grants.listPersonGrants("p1", first).checkedGet().iterator().next().getServicePackage().getId(), "pkA");
        assertEquals(grants.listPersonGrants("p2", first).checkedGet().iterator().next().getServicePackage().getId(), "pkB");
        assertEquals(grants.listOrganizationGrants("o1", first).checkedGet().iterator().next().getServicePackage().getId(), "pkC");
    }

    @Test
    public void grantsOfAPackageAreFoundByGranteeType() {
        ServicePackageGrantClient grants = grantSdk.newClient();
        String person = grants.assignPersonGrant("p1", "pkA").checkedGet().getId();
        String organization = grants.assignOrganizationGrant("o1", "pkA").checkedGet().getId();
        // p1 also holds pkB, which a search for pkA must leave out.
        grants.assignPersonGrant("p1", "pkB").checkedGet();

        // With no grantee type, both grants on pkA come back in the order assigned; ORGANIZATION
        // keeps only o1's.
        assertEquals(ids(grants.search("pkA", null, Page.ALL).checkedGet()), Arrays.asList(person, organization));
        assertEquals(ids(grants.search("pkA", GranteeType.ORGANIZATION, Page.ALL).checkedGet()), Arrays.asList(organization));
    }

    /**
     * Adds a request from a person for a package with reason work; checkedGet throws if the add
     * fails.
     */
    private ServicePackageRequest request(String personId, String packageId) {
        return requests.add(new ServicePackageRequest().setRequestor(personId, RequestorType.PERSON)
                .setRequestedPackageId(packageId).setReason("work")).checkedGet();
    }

    /**
     * expectThrows fails when the call succeeds, and the thrown exception must carry status code
     * not_found.
     */
    private static void assertNotFound(Runnable call) {
        assertEquals(expectThrows(ServiceException.class, call::run).getServiceStatusCode(), "not_found");
    }

    @Test
    public void requestIsMadeReadSearchedAndWithdrawn() {
        String id = request("p1", "pkA").getId();
        // A second request by p2 for the same package, which the search for p1 must not return.
        request("p2", "pkA");
        assertEquals(requests.get(id).checkedGet().getReason(), "work");
        assertEquals(ids(requests.search("p1", RequestorType.PERSON, Page.ALL).checkedGet()), Arrays.asList(id));

        // Delete returns the removed request; afterwards a search for p1 with no requestor type
        // finds nothing.
        assertEquals(requests.delete(id).checkedGet().getId(), id);
        assertEquals(ids(requests.search("p1", null, Page.ALL).checkedGet()), Collections.emptyList());
    }

    @Test
    public void approvedRequestBecomesAnActiveGrant() {
        String id = request("p1", "pkA").getId();
        // Approval with reason needed creates p1's grant on pkA and removes the request, so
        // reading it answers not_found.
        requests.approve(id, "needed").checkedGet();

        assertEquals(grantSdk.newClient().getPersonGrant("p1", "pkA").checkedGet().getStatus(), GrantStatus.ACTIVE);
        assertNotFound(() -> requests.get(id).checkedGet());
    }

    @Test
    public void deniedRequestIsRemovedWithoutGrant() {
        String id = request("p1", "pkA").getId();
        // Denial with a null reason removes the request without creating a grant, so both reads
        // answer not_found.
        requests.deny(id, null).checkedGet();

        assertNotFound(() -> requests.get(id).checkedGet());
        assertNotFound(() -> grantSdk.newClient().getPersonGrant("p1", "pkA").checkedGet());
    }
}
