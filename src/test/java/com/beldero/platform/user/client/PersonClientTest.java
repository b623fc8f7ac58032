/*
 * Exercises the person-side SDK clients against a PlatformServer started once for the class:
 * persons, password accounts, invitations and registration requests under the server's /person
 * path, plus one organization added under /organization for the authentication-domain search.
 * Every SDK gets its credentials from the same BasicAuthConfigurationProvider, pointed at the
 * server's /oauth path. The tests share the server and the persons client, so each creates its own
 * persons and checks results by their ids, and reads that must see a status change go through a
 * fresh client.
 */
package com.beldero.platform.user.client;

import static java.util.Arrays.asList;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.Resource;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.platform.legacy.address.Address;
import com.beldero.platform.legacy.phone.Phones;
import com.beldero.platform.oauth.client.token.sdk.BasicAuthConfigurationProvider;
import com.beldero.platform.organization.client.sdk.OrganizationSDK;
import com.beldero.platform.organization.core.organization.Organization;
import com.beldero.platform.user.client.sdk.PasswordAccountSDK;
import com.beldero.platform.user.client.sdk.PersonInvitationSDK;
import com.beldero.platform.user.client.sdk.PersonRequestSDK;
import com.beldero.platform.user.client.sdk.PersonSDK;
import com.beldero.platform.user.core.person.Person;
import com.beldero.platform.user.core.person.Status;
import com.beldero.platform.user.core.person.account.password.PasswordAccount;
import com.beldero.platform.user.core.person.invitation.PersonInvitation;
import com.beldero.platform.user.core.person.request.PersonRequest;
import com.beldero.stubs.platform.PlatformServer;

import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/** The person, password account, invitation and registration request jobs against the platform stand-in. */
public class PersonClientTest {

    private PlatformServer server;
    private BasicAuthConfigurationProvider provider;
    private PersonSDK personSdk;
    private PersonSDK.PersonClient persons;
    private PasswordAccountSDK.PasswordAccountClient accounts;

    @BeforeClass
    public void start() throws Exception {
        server = PlatformServer.start("boot", "s3cret");
        // All SDKs built in this class authenticate through this one provider.
        provider = new BasicAuthConfigurationProvider("boot", "s3cret", "app", new URL(server.getBaseUrl() + "/oauth"));
        // The SDK itself is kept, not only its client, so that statusOf can ask it for new
        // clients.
        personSdk = new PersonSDK(server.getBaseUrl() + "/person").setAuthConfigProvider(provider);
        persons = personSdk.newClient();
        accounts = new PasswordAccountSDK(server.getBaseUrl() + "/person").setAuthConfigProvider(provider).newClient();
    }

    @AfterClass
    public void stop() {
        server.close();
    }

    /**
     * Adds a pending person in realm r1; the organization id lets the organization search tell
     * persons apart, and the pending status lets activate and approve show a change.
     */
    private Person newPerson(String surname, String organizationId) {
        return persons.add(new Person().setStatus(Status.PENDING).setGivenName("Una").setSurname(surname)
                .setOrganizationId(organizationId).setRealm("r1")).checkedGet();
    }

    /** Read through a new client, as a client answers a repeated get from its cache. */
    private Status statusOf(String personId) {
        return personSdk.newClient().get(personId).checkedGet().getStatus();
    }

    /**
     * Sorts the ids so that a comparison ignores the order the server answers in; expected lists
     * of two go through it as well.
     */
    private static List<String> ids(List<? extends Resource> found) {
        return found.stream().map(Resource::getId).sorted().collect(Collectors.toList());
    }

    @Test
    public void addedPersonReadsBackWithAddressPhonesLanguageTimezoneAndCurrency() {
        Person added = persons.add(new Person().setGivenName("Una").setSurname("One").setRealm("r1")
                .setMainAddress(new Address().setAddress1("1 Main St").setCity("Lyon").setCountry("FR"))
                .setPhones(new Phones().setMobile("555-0101")).setPreferredLanguage("fr_FR")
                .setPreferredTimezone("Europe/Paris").setPreferredCurrency("EUR")).checkedGet();
        Person read = persons.get(added.getId()).checkedGet();
        assertEquals(read.getSurname(), "One");
        assertEquals(read.getMainAddress().getCity(), "Lyon");
        assertEquals(read.getPhones().getMobile(), "555-0101");
        assertEquals(read.getPreferredLanguage(), "fr_FR");
        assertEquals(read.getPreferredTimezone(), "Europe/Paris");
        // The currency reads back as an object whose code is the string that was set.
        assertEquals(read.getPreferredCurrency().getCode(), "EUR");
    }

    @Test
    public void updateReplacesThePerson() {
        Person added = newPerson("Two", "o1");
        // The update answers with the stored person; a person added once and updated once is
        // expected at version 2.
        assertEquals(persons.update(added.setSurname("Deux")).checkedGet().getVersion(), Long.valueOf(2));
        // No get of this id came earlier on this client, so the read reaches the server and shows
        // the new surname.
        assertEquals(persons.get(added.getId()).checkedGet().getSurname(), "Deux");
    }

    @Test
    public void searchFindsPersonsByIdsAndByOrganization() {
        Person a = newPerson("A", "org-a");
        Person b = newPerson("B", "org-b");
        // Passing both ids, with the other filters null, finds exactly those two persons.
        assertEquals(ids(persons.search(asList(a.getId(), b.getId()), null, null, null, Page.ALL).checkedGet()),
                ids(asList(a, b)));
        // Only b was added in organization org-b, so searching by organization alone finds just b.
        assertEquals(ids(persons.search(null, null, null, "org-b", Page.ALL).checkedGet()), asList(b.getId()));
    }

    @Test
    public void searchByUsernameGoesThroughPasswordAccountsAndTheOrganizationsAuthnDomain() {
        Organization acme = new OrganizationSDK(server.getBaseUrl() + "/organization").setAuthConfigProvider(provider)
                .newClient().add(new Organization().setName("Acme").setAuthDomain("acme").setRealm("r1")).checkedGet();
        Person inAcme = newPerson("C", acme.getId());
        Person elsewhere = newPerson("D", "org-x");
        accounts.updatePasswordAccount(inAcme.getId(), new PasswordAccount().setUsername("carol")).checkedGet();
        // The two accounts differ only in the case of the username.
        accounts.updatePasswordAccount(elsewhere.getId(), new PasswordAccount().setUsername("Carol")).checkedGet();
        // A username search alone matches both, as usernames are stored upper-cased (the password
        // account test reads dave back as DAVE).
        assertEquals(ids(persons.search(null, null, "carol", null, Page.ALL).checkedGet()), ids(asList(inAcme, elsewhere)));
        // Adding the authentication domain acme narrows the match to the person in the Acme
        // organization, the only one whose organization has that domain.
        assertEquals(ids(persons.search(null, "acme", "carol", null, Page.ALL).checkedGet()), asList(inAcme.getId()));
    }

    @Test
    public void statusTasksAreSeenInTheStatusReadBack() {
        String id = newPerson("S", "o1").getId();
        // Each status task is checked through statusOf, a fresh client, so the status seen is
        // never taken from a cached read.
        persons.activate(id).checkedGet();
        assertEquals(statusOf(id), Status.ACTIVE);
        persons.suspend(id).checkedGet();
        assertEquals(statusOf(id), Status.SUSPENDED);
        persons.unsuspend(id).checkedGet();
        assertEquals(statusOf(id), Status.ACTIVE);
        // A status task on an unknown id fails with the server's not_found code.
        assertEquals(expectThrows(ServiceException.class, () -> persons.suspend("nobody").checkedGet())
                .getServiceStatusCode(), "not_found");
    }

    @Test
    public void passwordAccountIsSetAndRead() {
        String id = newPerson("P", "o1").getId();
        // The password has a space at each end and the account is locked.
        accounts.updatePasswordAccount(id, new PasswordAccount().setUsername("dave").setPassword(" pw ").setLocked(true))
                .checkedGet();
        PasswordAccount read = accounts.getPasswordAccount(id).checkedGet();
        // The username comes back upper-cased, while the password keeps both spaces.
        assertEquals(read.getUsername(), "DAVE");
        assertEquals(read.getPassword(), " pw ");
        assertTrue(read.isLocked());
        // A second update with a new password replaces the stored one.
        accounts.updatePasswordAccount(id, new PasswordAccount().setUsername("dave").setPassword("pw2")).checkedGet();
        assertEquals(accounts.getPasswordAccount(id).checkedGet().getPassword(), "pw2");
    }

    @Test
    public void invitationIsMadeSearchedAcceptedAndDeleted() {
        PersonInvitationSDK.PersonInvitationClient invitations =
                new PersonInvitationSDK(server.getBaseUrl() + "/person").setAuthConfigProvider(provider).newClient();
        // The invitation names inviter-1 as its invitor, which the search by invitor below relies
        // on.
        PersonInvitation invite = invitations.add(new PersonInvitation().setEmail("new@example.com")
                .setInvitorId("inviter-1").setRealm("r1")).checkedGet();
        // The first search argument is a list of invitee ids and the second a list of invitor ids;
        // here only the invitor is given.
        assertEquals(ids(invitations.search(null, asList("inviter-1"), Page.ALL).checkedGet()), asList(invite.getId()));
        String personId = newPerson("New", "o1").getId();
        // Accepting links the person to the invitation as its invitee, as the get below shows.
        invitations.accept(invite.getId(), personId).checkedGet();
        assertEquals(invitations.get(invite.getId()).checkedGet().getInvitee().getId(), personId);
        // The delete answers with the invitation it removed.
        assertEquals(invitations.delete(invite.getId()).checkedGet().getId(), invite.getId());
        // After the delete, a search by the invitee finds nothing.
        assertTrue(invitations.search(asList(personId), null, Page.ALL).checkedGet().isEmpty());
    }

    @Test
    public void registrationRequestIsMadeSearchedApprovedAndDeleted() {
        PersonRequestSDK sdk = new PersonRequestSDK(server.getBaseUrl() + "/person").setAuthConfigProvider(provider);
        PersonRequestSDK.PersonRequestClient requests = sdk.newClient();
        String registrantId = newPerson("Reg", "o1").getId();
        // The registrant is a pending person, so approving the request shows up as a status
        // change.
        PersonRequest request = requests.add(new PersonRequest().setRegistrant(registrantId)
                .setJustification("new hire").setRealm("r1")).checkedGet();
        assertEquals(ids(requests.search(registrantId, Page.ALL).checkedGet()), asList(request.getId()));
        requests.approve(request.getId()).checkedGet();
        // Approval makes the registrant active.
        assertEquals(statusOf(registrantId), Status.ACTIVE);
        assertEquals(requests.get(request.getId()).checkedGet().getJustification(), "new hire");
        // The delete answers with the request it removed.
        assertEquals(requests.delete(request.getId()).checkedGet().getId(), request.getId());
        // A new client makes this search reach the server, so its empty answer cannot be the
        // cached result of the same search made before the delete.
        assertTrue(sdk.newClient().search(registrantId, Page.ALL).checkedGet().isEmpty());
    }
}
