/*
 * Drives several platform SDK clients end to end against a server started in-process, feeding the
 * ids of each result into the next request. The organization id becomes the person's organization,
 * the group owner and the package owner. The person id becomes the password subject, the group
 * member and the grant holder. The group and package ids address the membership and the grant.
 * Every call blocks on checkedGet, so a failure ends the run before any step that depends on it.
 */
package example;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.platform.authn.client.password.PasswordClientFactory;
import com.beldero.platform.authn.client.password.PasswordClientImpl;
import com.beldero.platform.authn.core.password.Password;
import com.beldero.platform.authn.core.password.UpdateMode;
import com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationRequest;
import com.beldero.platform.group.client.sdk.GroupMembershipSDK;
import com.beldero.platform.group.client.sdk.GroupMembershipSDK.GroupMembershipClient.ResponseOption;
import com.beldero.platform.group.client.sdk.GroupSDK;
import com.beldero.platform.group.core.group.Group;
import com.beldero.platform.group.core.group.GroupMembership;
import com.beldero.platform.oauth.client.token.sdk.BasicAuthConfigurationProvider;
import com.beldero.platform.organization.client.sdk.OrganizationSDK;
import com.beldero.platform.organization.core.organization.Organization;
import com.beldero.platform.organization.core.organization.Status;
import com.beldero.platform.service.client.sdk.ServicePackageGrantSDK;
import com.beldero.platform.service.client.sdk.ServicePackageSDK;
import com.beldero.platform.service.core.service.ServicePackage;
import com.beldero.platform.service.core.service.grant.ServicePackageGrant;
import com.beldero.platform.user.client.sdk.PersonSDK;
import com.beldero.platform.user.core.person.Person;
import com.beldero.stubs.platform.PlatformServer;
import com.google.common.collect.ImmutableMap;

import java.net.URL;

import org.apache.http.protocol.BasicHttpContext;

/**
 * Uses the SDKs as an application would, against the platform stand-in started in-process: an organization, a
 * person in it with a password that is authenticated once right and once wrong, a group with the person as
 * member, and a service package granted to the person. Prints each result as the SDKs return it.
 */
public class SdkExample {

    /**
     * Realm set on the organization, person, password, group, group owner reference and service
     * package; the membership's person reference carries none.
     */
    private static final String REALM = "example";

    public static void main(String[] args) throws Exception {
        // The try-with-resources closes the server when main ends or throws. The client id and
        // secret given here are the same pair the token provider below is built with.
        try (PlatformServer server = PlatformServer.start("example-client", "example-secret")) {
            String base = server.getBaseUrl();
            // Token provider shared by the organization, person, group, membership, package and
            // grant SDKs; the password client is built without it.
            BasicAuthConfigurationProvider provider =
                    new BasicAuthConfigurationProvider("example-client", "example-secret", "example", new URL(base + "/oauth"));

            // checkedGet blocks until the add completes and rethrows a failure as a checked
            // exception. The returned organization carries the id the later steps use.
            Organization organization = new OrganizationSDK(base + "/organization").setAuthConfigProvider(provider)
                    .newClient().add(new Organization().setName("Acme").setStatus(Status.ACTIVE).setRealm(REALM)).checkedGet();
            System.out.println("organization: " + organization);

            // The person is tied to the organization by the id that the add above returned.
            Person person = new PersonSDK(base + "/person").setAuthConfigProvider(provider).newClient()
                    .add(new Person().setGivenName("Alice").setSurname("Smith").setOrganizationId(organization.getId())
                            .setRealm(REALM)).checkedGet();
            System.out.println("person: " + person);

            // Made straight from its factory with no token provider, unlike the SDK clients.
            PasswordClientImpl passwords = new PasswordClientFactory(base + "/authn").create();
            // Sets a password for the person as subject in the given update mode. Each call here
            // gets its own new BasicHttpContext.
            Password password = passwords.updatePassword(new Password().setSubjectId(person.getId())
                    .setNewPassword("Secret1").setRealm(REALM), UpdateMode.SPECIFY, new BasicHttpContext()).checkedGet();
            System.out.println("password: " + password);
            // Two attempts, first the password just set and then a different one, so the printed
            // results show both outcomes.
            for (String attempt : new String[] {"Secret1", "wrong"}) {
                PasswordAuthenticationRequest request =
                        new PasswordAuthenticationRequest().setSubject(person.getId()).setPassword(attempt);
                System.out.println("authenticate with " + attempt + ": "
                        + passwords.authentication(request, new BasicHttpContext()).checkedGet().getAuthenticationResult());
            }

            // The group's owner is a reference to the organization with type "organization" and
            // the shared realm. Its name is a map keyed by language.
            Group group = new GroupSDK(base + "/group").setAuthConfigProvider(provider).newClient()
                    .add(new Group().setName(ImmutableMap.of("en", "Staff")).setRealm(REALM)
                            .setOwner(new ResourceReference(organization.getId(), "organization", REALM))).checkedGet();
            System.out.println("group: " + group);
            // Memberships are reached through the same /group base URL as groups.
            GroupMembershipSDK.GroupMembershipClient members =
                    new GroupMembershipSDK(base + "/group").setAuthConfigProvider(provider).newClient();
            // Added under the group id. The member is a person reference by id, with no realm.
            GroupMembership membership = members.add(group.getId(),
                    new GroupMembership().setMember(new ResourceReference(person.getId(), "person"))).checkedGet();
            System.out.println("membership: " + membership);
            // Reads the membership back by group id and membership id, with INCLUDE_GROUP as the
            // response option.
            System.out.println("membership read back: "
                    + members.get(group.getId(), membership.getId(), ResponseOption.INCLUDE_GROUP).checkedGet());

            // The package is owned by the organization id and named through addName with a
            // language key.
            ServicePackage servicePackage = new ServicePackageSDK(base + "/service").setAuthConfigProvider(provider)
                    .newClient().add(new ServicePackage().addName("en", "Gold").setOwningOrganizationId(organization.getId())
                            .setRealm(REALM)).checkedGet();
            System.out.println("service package: " + servicePackage);
            // Grants the package to the person by the two ids, through the same /service base as
            // packages.
            ServicePackageGrant grant = new ServicePackageGrantSDK(base + "/service").setAuthConfigProvider(provider)
                    .newClient().assignPersonGrant(person.getId(), servicePackage.getId()).checkedGet();
            System.out.println("grant: " + grant);
        }
    }
}
