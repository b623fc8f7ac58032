/*
 * Starts one PlatformServer for the class and builds an organization client that signs in with
 * boot/s3cret through the server's /oauth path, then checks add, update, get, search and
 * getHierarchy. The organization helper adds an active organization in realm r1 and, when given a
 * parent, links it to that parent and to the parent's root. All tests share the server's store, so
 * each test uses names of its own and checks results by id.
 */
package com.beldero.platform.organization.client.sdk;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import com.beldero.core.http.service.core.NamedResourceReference;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ResourceReferenceNode;
import com.beldero.platform.legacy.address.Address;
import com.beldero.platform.legacy.phone.Phones;
import com.beldero.platform.oauth.client.token.sdk.BasicAuthConfigurationProvider;
import com.beldero.platform.organization.core.organization.Organization;
import com.beldero.platform.organization.core.organization.Status;
import com.beldero.stubs.platform.PlatformServer;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** The organization jobs against the platform stand-in. */
public class OrganizationSDKTest {

    private PlatformServer server;
    private OrganizationSDK.OrganizationClient organizations;

    @BeforeClass
    public void start() throws Exception {
        server = PlatformServer.start("boot", "s3cret");
        organizations = new OrganizationSDK(server.getBaseUrl() + "/organization").setAuthConfigProvider(
                new BasicAuthConfigurationProvider("boot", "s3cret", "app", new URL(server.getBaseUrl() + "/oauth"))).newClient();
    }

    @AfterClass
    public void stop() {
        server.close();
    }

    /**
     * For a top-level parent getRootOrganization is null, so the parent becomes the root; a deeper
     * parent passes its own root down. Umbrella gets no root, Umbrella Labs gets Umbrella, and
     * Umbrella Labs West also gets Umbrella through the root of Labs.
     */
    private Organization organization(String name, Organization parent) {
        Organization o = new Organization().setName(name).setStatus(Status.ACTIVE).setRealm("r1");
        if (parent != null) {
            o.setParentOrganizationId(parent.getId()).setRootOrganizationId(
                    parent.getRootOrganization() == null ? parent.getId() : parent.getRootOrganization().getId());
        }
        return organizations.add(o).checkedGet();
    }

    /**
     * Keeps the order of the results, so the list comparisons also check result order.
     */
    private static List<String> ids(List<Organization> found) {
        return found.stream().map(Organization::getId).collect(Collectors.toList());
    }

    @Test
    public void addStoresAnOrganization() {
        Organization added = organization("Acme", null);
        assertNotNull(added.getId());
        // A new organization starts at version 1.
        assertEquals(added.getVersion(), Long.valueOf(1));
        assertEquals(added.getStatus(), Status.ACTIVE);
    }

    @Test
    public void updateReplacesTheOrganization() {
        Organization added = organization("Initech", null);
        // The setters change the added object itself, and update returns the stored copy with its
        // version raised from 1 to 2.
        Organization updated = organizations.update(added.setName("Initrode").setStatus(Status.SUSPENDED)).checkedGet();
        assertEquals(updated.getVersion(), Long.valueOf(2));
        assertEquals(updated.getName(), "Initrode");
        assertEquals(updated.getStatus(), Status.SUSPENDED);
    }

    @Test
    public void getReadsTheStoredOrganization() {
        Organization parent = organization("Globex", null);
        // Built directly instead of through the helper so address and phones can be set; only a
        // parent id is given, no root.
        Organization east = new Organization().setName("Globex East").setStatus(Status.ACTIVE).setRealm("r1")
                .setParentOrganizationId(parent.getId()).setAddress(new Address().setAddress1("1 Main St").setAddress2("Floor 2")
                        .setCity("Springfield").setPostal("12345").setCountry("US"))
                .setPhones(new Phones().setMain("555-0100").setFax("555-0199"));
        Organization read = organizations.get(organizations.add(east).checkedGet().getId()).checkedGet();
        assertEquals(read.getName(), "Globex East");
        assertEquals(read.getRealm(), "r1");
        // The parent id written on add comes back as a parent reference with the same id.
        assertEquals(read.getParentOrganization().getId(), parent.getId());
        assertEquals(read.getAddress().getAddress2(), "Floor 2");
        assertEquals(read.getAddress().getCity(), "Springfield");
        assertEquals(read.getAddress().getCountry(), "US");
        assertEquals(read.getPhones().getMain(), "555-0100");
        assertEquals(read.getPhones().getFax(), "555-0199");
    }

    @Test
    public void searchFindsByNameParentAndRoot() {
        Organization root = organization("Umbrella", null);
        Organization child = organization("Umbrella Labs", root);
        Organization grandchild = organization("Umbrella Labs West", child);
        // Arguments are names, parent id, root id and page; a blank root id is passed and the name
        // alone still finds just Umbrella Labs.
        assertEquals(ids(organizations.search(Arrays.asList("Umbrella Labs"), null, " ", Page.ALL).checkedGet()), Arrays.asList(child.getId()));
        // The parent filter matches direct children only: under child it finds the grandchild and
        // nothing else.
        assertEquals(ids(organizations.search(null, child.getId(), null, Page.ALL).checkedGet()), Arrays.asList(grandchild.getId()));
        // The root filter returns every descendant in the order added, child then grandchild, and
        // not the root itself.
        assertEquals(ids(organizations.search(null, null, root.getId(), Page.ALL).checkedGet()),
                Arrays.asList(child.getId(), grandchild.getId()));
    }

    @Test
    public void hierarchyIsTheTreeOfNamedChildren() {
        Organization top = organization("Top", null);
        Organization middle = organization("Middle", top);
        Organization bottom = organization("Bottom", middle);
        ResourceReferenceNode<NamedResourceReference> tree = organizations.getHierarchy(top.getId()).checkedGet();
        assertEquals(tree.getValue().getId(), top.getId());
        // Names come back as a map from language to text, with en holding the name given on add.
        assertEquals(tree.getValue().getName(), ImmutableMap.of("en", "Top"));
        // getOnlyElement throws unless there is exactly one element, so each level must have a
        // single child.
        ResourceReferenceNode<NamedResourceReference> child = Iterables.getOnlyElement(tree.getChildren());
        assertEquals(child.getValue().getName(), ImmutableMap.of("en", "Middle"));
        ResourceReferenceNode<NamedResourceReference> leaf = Iterables.getOnlyElement(child.getChildren());
        assertEquals(leaf.getValue().getId(), bottom.getId());
        assertEquals(leaf.getValue().getType(), "organization");
        assertTrue(leaf.getChildren().isEmpty());
    }
}
