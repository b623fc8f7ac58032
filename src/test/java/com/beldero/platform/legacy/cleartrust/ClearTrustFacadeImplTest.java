/*
 * Runs the facade against a local admin API server on loopback. Each test uses its own port and
 * therefore its own store, so objects created by one test are not seen by another. The helpers
 * build a facade with admin credentials and read the store directly through an admin proxy,
 * finding groups and applications by name suffix. The tests check what the facade created, how it
 * locks and unlocks users and changes passwords, and which missing objects make a call fail.
 */
package com.beldero.platform.legacy.cleartrust;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.net.URL;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.testng.annotations.Test;

import sirrus.api.client.APIServerProxy;
import sirrus.api.client.IApplication;
import sirrus.api.client.IGroup;
import sirrus.api.client.IUser;
import sirrus.api.client.IWebServer;
import sirrus.api.client.ObjectNotFoundException;
import sirrus.api.client.criteria.StringCriterion;
import sirrus.api.client.search.IApplicationSearch;
import sirrus.api.client.search.IGroupSearch;
import sirrus.api.client.search.IUserSearch;
import sirrus.connect.ConnectionDescriptor;

/** ClearTrust provisioning through the facade, on the admin API stand-in (one store per port). */
public class ClearTrustFacadeImplTest {

    private static ClearTrustFacadeImpl facade(int port) {
        ClearTrustFacadeImpl facade = new ClearTrustFacadeImpl();
        facade.setHost("127.0.0.1");
        facade.setPort(port);
        facade.setAdminUser("admin");
        facade.setAdminPassword("secret");
        facade.setAdminGroup("admins");
        facade.setAdminRole("super");
        return facade;
    }

    private static APIServerProxy admin(int port) {
        return new APIServerProxy(new ConnectionDescriptor("127.0.0.1", port, 0));
    }

    private static IUser user(int port, String id) throws Exception {
        IUserSearch search = admin(port).searchUserObjects();
        search.setUserIDCriterion(new StringCriterion(StringCriterion.EQUALS, id));
        // When no user has the id, this throws ObjectNotFoundException, as
        // missingObjectsFailTheCallAndRollBackTheUser relies on.
        return (IUser) search.search().getByIndex(0);
    }

    private static IGroup group(int port, String suffix) throws Exception {
        IGroupSearch search = admin(port).searchGroupObjects();
        // A suffix such as " (Package 5)" is used because the stored names end with the id in that
        // form.
        search.setNameCriterion(new StringCriterion(StringCriterion.ENDS_WITH, suffix));
        return (IGroup) search.search().getByIndex(0);
    }

    private static IApplication application(int port, String suffix) throws Exception {
        IApplicationSearch search = admin(port).searchApplicationObjects();
        search.setNameCriterion(new StringCriterion(StringCriterion.ENDS_WITH, suffix));
        return (IApplication) search.search().getByIndex(0);
    }

    @Test
    public void provisionsOrganizationsPackagesServicesAndUsers() throws Exception {
        ClearTrustFacadeImpl ct = facade(7101);
        ct.createOrganization(42, "Acme");
        ct.createPackage(5, "Gold");
        ct.createService(7, "Portal", new URL("http://portal.example.com/app/"));
        ct.createService(8, "Wiki", new URL("http://portal.example.com/wiki"));
        ct.addWebServer(7, "mirror", new URL("https://mirror.example.com"));
        ct.addServiceToPackage(5, 7);
        // Adding the same service to the same package twice does not fail.
        ct.addServiceToPackage(5, 7);
        ct.createUser("u1", "r1", "u1@example.com", "Una", "One", 42, 42);
        ct.addPackageToUser("u1", 5);

        // A newly created user starts admin-locked-out.
        assertTrue(user(7101, "u1").isAdminLockedout());
        // getExplicitEntitlement throws when the package has no entitlement to the service, so
        // returning normally is the assertion.
        group(7101, " (Package 5)").getExplicitEntitlement(application(7101, " (Service 7)"));
        // The Portal service's host and the added mirror give two web servers. Wiki shares
        // Portal's host and adds no third entry.
        assertEquals(Arrays.stream(admin(7101).searchWebServerObjects().search().getByRange(0, Integer.MAX_VALUE))
                .map(server -> ((IWebServer) server).getHostname()).collect(Collectors.toList()),
                Arrays.asList("portal.example.com", "mirror.example.com"));

        ct.removeServiceFromPackage(5, 7);
        expectThrows(ObjectNotFoundException.class,
                () -> group(7101, " (Package 5)").getExplicitEntitlement(application(7101, " (Service 7)")));
    }

    @Test
    public void locksUnlocksAndChangesPasswords() throws Exception {
        ClearTrustFacadeImpl ct = facade(7102);
        ct.createOrganization(1, "Org");
        // Creates the realm's administrative group directly, before the user is created in that
        // realm.
        admin(7102).createAdministrativeGroup("r1", "realm", false, false, "Relaxed Policy").save();
        ct.createUser("u1", "r1", "u1@example.com", "Una", "One", 99, 1);

        ct.unlockUser("u1");
        assertFalse(user(7102, "u1").isAdminLockedout());
        // Creating the same user again succeeds and leaves the user unlocked.
        ct.createUser("u1", "r1", "u1@example.com", "Una", "One", 99, 1);
        assertFalse(user(7102, "u1").isAdminLockedout());
        ct.lockUser("u1");
        assertTrue(user(7102, "u1").isAdminLockedout());

        // The first change uses the user id as the current password, and the call succeeds.
        ct.updatePassword("u1", "u1", "first");
        ct.setNewPassword("u1", "second");
        // After setNewPassword, the previous password is rejected.
        expectThrows(ClearTrustApiException.class, () -> ct.updatePassword("u1", "first", "third"));
        ct.updatePassword("u1", "second", "third");
    }

    @Test
    public void missingObjectsFailTheCallAndRollBackTheUser() throws Exception {
        ClearTrustFacadeImpl ct = facade(7103);
        ct.createOrganization(1, "Org");
        // Creating the same organization twice does not fail.
        ct.createOrganization(1, "Org");

        // The call fails because one of the referenced objects does not exist, and the next line
        // shows the user was not left behind.
        expectThrows(ClearTrustApiException.class, () -> ct.createUser("u1", "r1", "e", "Una", "One", 1, 2));
        expectThrows(ObjectNotFoundException.class, () -> user(7103, "u1"));
        expectThrows(ClearTrustApiException.class, () -> ct.lockUser("u1"));
        // Adding a web server to an unknown service fails. addServiceToPackage with an unknown
        // package and service returns without error.
        expectThrows(ClearTrustApiException.class, () -> ct.addWebServer(7, "www", new URL("http://www.example.com/")));
        ct.addServiceToPackage(5, 7);
    }
}
