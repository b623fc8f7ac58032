/*
 * Exercises the group, membership and entitlement SDK clients against one PlatformServer, all
 * three built from the server's /group URL with the same auth provider. Helpers add a group, an
 * entitlement under a group, or a person as a member, and each returns the server's copy.
 * Memberships and entitlements are addressed by group id plus their own id, and a boolean or a
 * ResponseOption decides how much of the group is embedded in what comes back. All tests share the
 * server, so each works on groups it creates itself.
 */
package com.beldero.platform.group.client.sdk;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.Resource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.platform.group.client.sdk.GroupMembershipSDK.GroupMembershipClient.ResponseOption;
import com.beldero.platform.group.client.sdk.GroupSDK.GroupClient.Sort;
import com.beldero.platform.group.core.group.Group;
import com.beldero.platform.group.core.group.GroupEntitlement;
import com.beldero.platform.group.core.group.GroupMembership;
import com.beldero.platform.oauth.client.token.sdk.BasicAuthConfigurationProvider;
import com.beldero.stubs.platform.PlatformServer;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** The group, membership and entitlement jobs against the platform stand-in. */
public class GroupSDKTest {

    /**
     * Shared by every test, started in start() and closed in stop().
     */
    private PlatformServer server;
    private GroupSDK.GroupClient groups;
    private GroupMembershipSDK.GroupMembershipClient members;
    private GroupEntitlementSDK.GroupEntitlementClient entitlements;

    @BeforeClass
    public void start() throws Exception {
        // The provider's user and password match those the server starts with, and its URL is the
        // server's /oauth path.
        server = PlatformServer.start("boot", "s3cret");
        String url = server.getBaseUrl() + "/group";
        BasicAuthConfigurationProvider provider =
                new BasicAuthConfigurationProvider("boot", "s3cret", "app", new URL(server.getBaseUrl() + "/oauth"));
        groups = new GroupSDK(url).setAuthConfigProvider(provider).newClient();
        members = new GroupMembershipSDK(url).setAuthConfigProvider(provider).newClient();
        entitlements = new GroupEntitlementSDK(url).setAuthConfigProvider(provider).newClient();
    }

    @AfterClass
    public void stop() {
        server.close();
    }

    /**
     * Adds a group with a one-entry English name map and an organization owner in realm r1; the
     * creation argument lets a test fix the order for sorting by creation instant.
     */
    private Group group(String name, String ownerId, long creation) {
        return groups.add(new Group().setName(ImmutableMap.of("en", name)).setOwner(new ResourceReference(ownerId, "organization", "r1"))
                .setCreationInstant(creation).setRealm("r1").setCreator("alice")).checkedGet();
    }

    private GroupEntitlement entitlement(String groupId, String name) {
        return entitlements.add(groupId, new GroupEntitlement().setName(name)).checkedGet();
    }

    private GroupMembership member(String groupId, String personId) {
        // The body names only the person; the group comes from groupId.
        return members.add(groupId, new GroupMembership().setMember(new ResourceReference(personId, "person"))).checkedGet();
    }

    /**
     * Keeps list order, so callers can compare order, or compare membership alone by wrapping the
     * result in a set.
     */
    private static List<String> ids(List<? extends Resource> resources) {
        return resources.stream().map(Resource::getId).collect(Collectors.toList());
    }

    @Test
    public void addStoresAGroup() {
        Group added = group("Sales", "o1", 0);
        assertNotNull(added.getId());
        // A new group starts at version 1, and its name and owner come back as sent.
        assertEquals(added.getVersion(), Long.valueOf(1));
        assertEquals(added.getName(), ImmutableMap.of("en", "Sales"));
        assertEquals(added.getOwner().getId(), "o1");
    }

    @Test
    public void updateReplacesTheGroup() {
        Group added = group("Support", "o1", 0);
        // The whole group goes back with its id, and the server raises the version to 2.
        Group updated = groups.update(added.setName(ImmutableMap.of("en", "Helpdesk"))).checkedGet();
        assertEquals(updated.getVersion(), Long.valueOf(2));
        assertEquals(updated.getName(), ImmutableMap.of("en", "Helpdesk"));
    }

    @Test
    public void getEmbedsEntitlementsOnlyWhenAsked() {
        String id = group("Audit", "o1", 0).getId();
        String entitlementId = entitlement(id, "read-logs").getId();
        // With false the entitlement list is empty even though one exists; true embeds it.
        assertTrue(groups.get(id, false).checkedGet().getEntitlements().isEmpty());
        Group read = groups.get(id, true).checkedGet();
        assertEquals(read.getRealm(), "r1");
        assertEquals(read.getCreator(), "alice");
        assertEquals(read.getOwner().getRealm(), "r1");
        GroupEntitlement embedded = Iterables.getOnlyElement(read.getEntitlements());
        assertEquals(embedded.getId(), entitlementId);
        assertEquals(embedded.getName(), "read-logs");
    }

    @Test
    public void searchFindsByNameInTheGivenOrder() {
        // Creation instants 1000 and 2000 fix the order of the two Ops groups, so CREATION_DESC
        // puts the second first, and the name filter leaves out Dev.
        String first = group("Ops", "o1", 1000).getId();
        String second = group("Ops", "o1", 2000).getId();
        group("Dev", "o1", 3000);
        assertEquals(ids(groups.search(Arrays.asList("Ops"), null, false, Page.ALL, Sort.CREATION_DESC).checkedGet()),
                Arrays.asList(second, first));
    }

    @Test
    public void addMemberTakesTheGroupFromThePath() {
        String groupId = group("Team", "o1", 0).getId();
        GroupMembership added = member(groupId, "p1");
        assertNotNull(added.getId());
        // The server fills in the membership's group from the path.
        assertEquals(added.getGroup().getId(), groupId);
        assertEquals(added.getMember().getId(), "p1");
    }

    @Test
    public void deleteRemovesTheMembership() {
        String groupId = group("Leavers", "o1", 0).getId();
        String id = member(groupId, "p2").getId();
        // Delete returns null, and a later get fails with status code not_found.
        assertNull(members.delete(groupId, id).checkedGet());
        ServiceException e = expectThrows(ServiceException.class, () -> members.get(groupId, id, ResponseOption.NONE).checkedGet());
        assertEquals(e.getServiceStatusCode(), "not_found");
    }

    @Test
    public void getEmbedsTheGroupAsEachOptionAsks() {
        String groupId = group("Admins", "o1", 0).getId();
        entitlement(groupId, "sudo");
        String id = member(groupId, "p3").getId();
        // NONE embeds only a reference with the id and an empty name, INCLUDE_GROUP the group
        // without entitlements, and INCLUDE_GROUP_WITH_ENTITLEMENTS adds "sudo".
        Group reference = members.get(groupId, id, ResponseOption.NONE).checkedGet().getGroup();
        assertEquals(reference.getId(), groupId);
        assertTrue(reference.getName().isEmpty());
        Group full = members.get(groupId, id, ResponseOption.INCLUDE_GROUP).checkedGet().getGroup();
        assertEquals(full.getName(), ImmutableMap.of("en", "Admins"));
        assertTrue(full.getEntitlements().isEmpty());
        Group withEntitlements = members.get(groupId, id, ResponseOption.INCLUDE_GROUP_WITH_ENTITLEMENTS).checkedGet().getGroup();
        assertEquals(Iterables.getOnlyElement(withEntitlements.getEntitlements()).getName(), "sudo");
    }

    @Test
    public void searchFindsAMembersMembershipsByGroupOwner() {
        String inO1 = member(group("Chess", "o1", 0).getId(), "p4").getId();
        String inO2 = member(group("Golf", "o2", 0).getId(), "p4").getId();
        // With no owner filter both of p4's memberships match, compared as a set; filtering by
        // owner o2 then leaves only Golf.
        assertEquals(new HashSet<>(ids(members.search("p4", "person", null, null, Page.ALL, ResponseOption.NONE).checkedGet())),
                new HashSet<>(Arrays.asList(inO1, inO2)));
        List<GroupMembership> found = members.search("p4", null, "o2", "organization", Page.ALL, ResponseOption.INCLUDE_GROUP).checkedGet();
        assertEquals(ids(found), Arrays.asList(inO2));
        assertEquals(found.get(0).getGroup().getName(), ImmutableMap.of("en", "Golf"));
    }

    @Test
    public void listGivesAllMembershipsOfTheGroup() {
        String groupId = group("Choir", "o1", 0).getId();
        String a = member(groupId, "p5").getId();
        String b = member(groupId, "p6").getId();
        List<GroupMembership> listed = members.listGroupMemberships(groupId, ResponseOption.INCLUDE_GROUP).checkedGet();
        // Memberships come back in the order they were added, p5 then p6.
        assertEquals(ids(listed), Arrays.asList(a, b));
        assertEquals(listed.get(1).getGroup().getName(), ImmutableMap.of("en", "Choir"));
    }

    @Test
    public void addStoresAnEntitlementUnderTheGroup() {
        GroupEntitlement added = entitlement(group("Finance", "o1", 0).getId(), "pay");
        assertNotNull(added.getId());
        assertEquals(added.getName(), "pay");
    }

    @Test
    public void getReadsOneEntitlement() {
        String groupId = group("Legal", "o1", 0).getId();
        String id = entitlement(groupId, "sign").getId();
        assertEquals(entitlements.get(groupId, id).checkedGet().getName(), "sign");
    }

    @Test
    public void listEntitlementsPages() {
        String groupId = group("Buyers", "o1", 0).getId();
        entitlement(groupId, "e1");
        entitlement(groupId, "e2");
        String third = entitlement(groupId, "e3").getId();
        // With three entitlements, Page(2, 2) yields only the third, e3.
        assertEquals(ids(entitlements.listEntitlements(groupId, new Page(2, 2)).checkedGet()), Arrays.asList(third));
    }

    @Test
    public void searchKeepsTheIdsTheGroupHas() {
        String groupId = group("Sellers", "o1", 0).getId();
        String held = entitlement(groupId, "sell").getId();
        entitlement(groupId, "refund");
        // The unknown "missing" id is dropped without error, and the refund entitlement, whose id
        // isn't listed, is left out.
        assertEquals(ids(entitlements.search(groupId, Arrays.asList(held, "missing"), Page.ALL).checkedGet()), Arrays.asList(held));
    }

    @Test
    public void deleteRemovesTheEntitlement() {
        String groupId = group("Temps", "o1", 0).getId();
        String id = entitlement(groupId, "badge").getId();
        // Delete returns null, and the group read with entitlements embedded shows none left.
        assertNull(entitlements.delete(groupId, id).checkedGet());
        assertTrue(groups.get(groupId, true).checkedGet().getEntitlements().isEmpty());
    }
}
