/*
 * Keeps every object in the in-memory AdminStore of the descriptor's host and port instead of
 * calling an admin server. Proxies for the same host and port therefore see each other's objects
 * for the life of the JVM.
 */
package sirrus.api.client;

/*
 * Stand-in for the ClearTrust admin API: only what ClearTrustFacadeImpl calls. Every proxy built for one
 * host and port works on the same in-memory store (AdminStore); no server is contacted.
 */

import java.io.IOException;
import java.util.Date;

import sirrus.api.client.search.IAdministrativeGroupSearch;
import sirrus.api.client.search.IApplicationSearch;
import sirrus.api.client.search.IGroupSearch;
import sirrus.api.client.search.IUserSearch;
import sirrus.api.client.search.IWebServerSearch;
import sirrus.connect.ConnectionDescriptor;

public class APIServerProxy {

    private final AdminStore store;

    public APIServerProxy(ConnectionDescriptor descriptor) {
        this.store = AdminStore.of(descriptor);
    }

    /** Accepts any administrator; may be called again. */
    public void connect(String user, String password, String group, String role) throws APIException, IOException {
    }

    public void disconnect() throws IOException {
    }

    public IAdministrativeGroupSearch searchAdministrativeGroupObjects() throws APIException, IOException {
        return new AdminStore.Search(store, AdminStore.AdminGroup.class);
    }

    public IGroupSearch searchGroupObjects() throws APIException, IOException {
        return new AdminStore.Search(store, AdminStore.Group.class);
    }

    public IUserSearch searchUserObjects() throws APIException, IOException {
        return new AdminStore.Search(store, AdminStore.User.class);
    }

    public IApplicationSearch searchApplicationObjects() throws APIException, IOException {
        return new AdminStore.Search(store, AdminStore.Application.class);
    }

    public IWebServerSearch searchWebServerObjects() throws APIException, IOException {
        return new AdminStore.Search(store, AdminStore.WebServer.class);
    }

    /**
     * Only the user id, password and lockout flag are kept; the public flag, dates, names and
     * e-mail are dropped in this stub, unlike the real API, which records them on the user.
     */
    public IUser createUser(String userId, boolean isPublic, Date start, Date end, String firstName, String lastName,
            String email, String password, boolean adminLockedout) throws APIException, IOException {
        return new AdminStore.User(store, userId, password, adminLockedout);
    }

    public IGroup createGroup(String name, boolean isPublic, String description) throws APIException, IOException {
        return new AdminStore.Group(store, name);
    }

    public IAdministrativeGroup createAdministrativeGroup(String name, String description, boolean defaultPrivate,
            boolean forcedPasswordExpiry, String passwordPolicy) throws APIException, IOException {
        return new AdminStore.AdminGroup(store, name);
    }

    public IApplication createApplication(String name, String description, String version) throws APIException, IOException {
        return new AdminStore.Application(store, name);
    }

    public IWebServer createWebServer(String name, String description, String type, String baseUrl, int port,
            boolean isPublic) throws APIException, IOException {
        return new AdminStore.WebServer(store, name, java.net.URI.create(baseUrl).getHost());
    }

    public IApplicationURL createAppURL(IApplication application, IWebServer webServer, String path, String description)
            throws APIException, IOException {
        return new AdminStore.ApplicationUrl(store, application.getName() + " " + webServer.getName() + " " + path);
    }

    /** Stored at once; a second entitlement of the group for the application is a duplicate. */
    public IExplicitEntitlement createExplicitEntitlement(IGroup group, IApplication application, boolean accessible)
            throws APIException, IOException {
        AdminStore.Entitlement entitlement = new AdminStore.Entitlement(store, AdminStore.entitlementName(group, application));
        entitlement.save();
        return entitlement;
    }

    public void setPassword(String userId, String newPassword) throws APIException, IOException {
        store.get(AdminStore.User.class, userId).password = newPassword;
    }

    public void resetPassword(String userId, String currentPassword, String newPassword) throws APIException, IOException {
        AdminStore.User user = store.get(AdminStore.User.class, userId);
        if (!java.util.Objects.equals(user.password, currentPassword)) {
            throw new APIException("The current password of " + userId + " does not match.");
        }
        user.password = newPassword;
    }
}
