/*
 * Starts a new PlatformServer before each test and closes it afterwards, so each test begins with
 * an empty store; the Basic provider and the /service URL are rebuilt every time. Tests add
 * services and packages through their SDK clients, read them back, search with one FilterSpec
 * field at a time under a creation-time sort, and assign and remove package memberships. The
 * static ids helper turns any iterable of resources into an id list in iteration order and is also
 * imported by ServiceGrantTest.
 */
package com.beldero.platform.service.client.sdk;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.Resource;
import com.beldero.platform.oauth.client.token.sdk.BasicAuthConfigurationProvider;
import com.beldero.platform.service.client.sdk.ServicePackageSDK.ServicePackageClient;
import com.beldero.platform.service.client.sdk.ServiceSDK.ServiceClient;
import com.beldero.platform.service.core.service.CodeRestriction;
import com.beldero.platform.service.core.service.CodeType;
import com.beldero.platform.service.core.service.Service;
import com.beldero.platform.service.core.service.ServicePackage;
import com.beldero.stubs.platform.PlatformServer;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** The service, package and membership jobs against the platform stand-in. */
public class ServiceCatalogTest {

    /**
     * Replaced in start before every test and closed in stop after it.
     */
    private PlatformServer server;
    /**
     * Signs in with the credentials the server was started with, through the server's /oauth path.
     */
    private BasicAuthConfigurationProvider provider;
    private String url;

    @BeforeMethod
    public void start() throws Exception {
        server = PlatformServer.start("boot", "s3cret");
        provider = new BasicAuthConfigurationProvider("boot", "s3cret", "app", new URL(server.getBaseUrl() + "/oauth"));
        url = server.getBaseUrl() + "/service";
    }

    @AfterMethod
    public void stop() {
        server.close();
    }

    /**
     * Keeps iteration order, so comparing with an ordered list also checks the sort.
     */
    static List<String> ids(Iterable<? extends Resource> resources) {
        return StreamSupport.stream(resources.spliterator(), false).map(Resource::getId).collect(Collectors.toList());
    }

    @Test
    public void servicesAreAddedReadAndSearchedByEachFilterSorted() {
        ServiceClient services = new ServiceSDK(url).setAuthConfigProvider(provider).newClient();
        // Mail sets every field that a later filter targets, plus a creation instant of 1000,
        // earlier than Chat's 2000, so the two sorts give opposite orders.
        Service mail = services.add(new Service().addName("en", "Mail").addDescription("en", "Mailbox")
                .addCategory("en", "comm").setOwningOrganizationId("o1").setMobileServiceId("m1").setRemoteApplicationId("r1")
                .setCreationInstant(1000L)).checkedGet();
        Service chat = services.add(new Service().addName("en", "Chat").setParentServiceId(mail.getId())
                .setOwningOrganizationId("o1").setCreationInstant(2000L)).checkedGet();
        // The parent id given on add comes back as a parent reference pointing to Mail.
        assertEquals(services.get(chat.getId()).checkedGet().getParentService().getId(), mail.getId());

        ServiceClient.Sort desc = ServiceClient.Sort.CREATION_DESC;
        // Under CREATION_DESC, Chat (2000) comes before Mail (1000), even though the ids filter
        // lists Mail first.
        assertEquals(ids(services.search(new ServiceClient.FilterSpec().setIds(mail.getId(), chat.getId()), Page.ALL, desc)
                .checkedGet()), Arrays.asList(chat.getId(), mail.getId()));
        // Ascending creation order puts Mail (1000) before Chat (2000).
        assertEquals(ids(services.search(new ServiceClient.FilterSpec().setOwningOrganizationId("o1"), Page.ALL,
                ServiceClient.Sort.CREATION_ASC).checkedGet()), Arrays.asList(mail.getId(), chat.getId()));
        // Each filter names a value only Mail has, since Chat has no description, category, mobile
        // service id or remote application id, so each search must return Mail alone.
        for (ServiceClient.FilterSpec onlyMail : Arrays.asList(new ServiceClient.FilterSpec().setNames("Mail"),
                new ServiceClient.FilterSpec().setDescriptions("Mailbox"), new ServiceClient.FilterSpec().setCategories("comm"),
                new ServiceClient.FilterSpec().setMobileServiceId("m1"), new ServiceClient.FilterSpec().setRemoteApplicationId("r1"))) {
            assertEquals(ids(services.search(onlyMail, Page.ALL, desc).checkedGet()), Arrays.asList(mail.getId()));
        }
        // Only Chat has Mail as its parent.
        assertEquals(ids(services.search(new ServiceClient.FilterSpec().setParentServiceId(mail.getId()), Page.ALL, desc)
                .checkedGet()), Arrays.asList(chat.getId()));
    }

    @Test
    public void packagesAreAddedReadAndSearchedByEachFilterSorted() {
        ServicePackageClient packages = new ServicePackageSDK(url).setAuthConfigProvider(provider).newClient();
        // Gold enables requests, disables grants and is created at 1000; Silver enables grants,
        // needs admin approval, is created at 2000 and is a child of Gold.
        ServicePackage gold = packages.add(new ServicePackage().addName("en", "Gold").addDescription("en", "Best")
                .addCategory("en", "tier").setOwningOrganizationId("o1").setRequestsEnabled(true).setGrantsEnabled(false)
                .setCreationInstant(1000L)).checkedGet();
        ServicePackage silver = packages.add(new ServicePackage().addName("en", "Silver").setParentPackageId(gold.getId())
                .setOwningOrganizationId("o1").setOrganizationAdminApprovalRequired(true).setGrantsEnabled(true)
                .addCodeRestriction(new CodeRestriction("person", CodeType.SITE)).setCreationInstant(2000L).setRealm("r1")).checkedGet();
        ServicePackage read = packages.get(silver.getId()).checkedGet();
        assertEquals(read.getParentPackage().getId(), gold.getId());
        assertEquals(read.getRealm(), "r1");
        assertEquals(read.getNames().get("en"), "Silver");
        assertEquals(read.getOwningOrganization().getId(), "o1");
        assertTrue(read.isOrganizationAdminApprovalRequired());
        assertTrue(read.isGrantsEnabled());
        // Code restrictions come back as a list equal to the one added.
        assertEquals(read.getCodeRestrictions(), List.of(new CodeRestriction("person", CodeType.SITE)));

        ServicePackageClient.Sort asc = ServicePackageClient.Sort.CREATION_ASC;
        // Descending creation order puts Silver (2000) before Gold (1000).
        assertEquals(ids(packages.search(new ServicePackageClient.FilterSpec().setOwningOrganizationId("o1"), Page.ALL,
                ServicePackageClient.Sort.CREATION_DESC).checkedGet()), Arrays.asList(silver.getId(), gold.getId()));
        assertEquals(ids(packages.search(new ServicePackageClient.FilterSpec().setIds(gold.getId(), silver.getId()), Page.ALL,
                asc).checkedGet()), Arrays.asList(gold.getId(), silver.getId()));
        // Each filter matches Gold alone: its name, description or category; requestable true,
        // since only Gold sets requests enabled; and grantable false, since Gold disables grants
        // while Silver enables them.
        for (ServicePackageClient.FilterSpec onlyGold : Arrays.asList(new ServicePackageClient.FilterSpec().setNames("Gold"),
                new ServicePackageClient.FilterSpec().setDescriptions("Best"), new ServicePackageClient.FilterSpec().setCategories("tier"),
                new ServicePackageClient.FilterSpec().setRequestablePackages(true),
                new ServicePackageClient.FilterSpec().setGrantablePackages(false))) {
            assertEquals(ids(packages.search(onlyGold, Page.ALL, asc).checkedGet()), Arrays.asList(gold.getId()));
        }
        assertEquals(ids(packages.search(new ServicePackageClient.FilterSpec().setParentPackageId(gold.getId()), Page.ALL, asc)
                .checkedGet()), Arrays.asList(silver.getId()));
    }

    @Test
    public void servicesAreAssignedToAndRemovedFromAPackage() {
        ServiceClient services = new ServiceSDK(url).setAuthConfigProvider(provider).newClient();
        // Services and the package carry only names; the membership calls link them by id.
        String a = services.add(new Service().addName("en", "A")).checkedGet().getId();
        String b = services.add(new Service().addName("en", "B")).checkedGet().getId();
        String pkg = new ServicePackageSDK(url).setAuthConfigProvider(provider).newClient()
                .add(new ServicePackage().addName("en", "P")).checkedGet().getId();
        // A new client is taken from the same SDK for each call; memberships are kept by the
        // server, so they carry over from one client to the next.
        ServiceMembershipSDK sdk = new ServiceMembershipSDK(url).setAuthConfigProvider(provider);

        sdk.newClient().assignServiceMemberships(pkg, Arrays.asList(a, b)).checkedGet();
        // Members come back in the order assigned, a then b.
        assertEquals(ids(sdk.newClient().listMemberServices(pkg).checkedGet()), Arrays.asList(a, b));
        sdk.newClient().removeServiceMemberships(pkg, Arrays.asList(a)).checkedGet();
        // After a is removed, only b remains.
        assertEquals(ids(sdk.newClient().listMemberServices(pkg).checkedGet()), Arrays.asList(b));
    }
}
