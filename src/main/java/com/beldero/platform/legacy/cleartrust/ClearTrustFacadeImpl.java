/*
 * Wraps a remote access-control API client so that callers can provision users, groups,
 * administrative groups, applications, web servers and entitlements. Each public operation opens
 * its own connection through getServerProxy with the admin settings from the setters, runs
 * searches and creates or saves objects, then disconnects, either in a finally block or just
 * before throwing. Library APIException and IOException are wrapped in ClearTrustApiException,
 * while several operations treat DuplicateObjectException or ObjectNotFoundException as nothing
 * left to do and return quietly. Objects are found again by name fragments built from ids, such as
 * " (Package 5)" or " (Service 9)", so the create methods and the lookups must build matching
 * names.
 */
package com.beldero.platform.legacy.cleartrust;

import com.beldero.core.support.constraint.Constraints;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

import java.io.IOException;
import java.net.URL;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sirrus.api.client.APIException;
import sirrus.api.client.APIServerProxy;
import sirrus.api.client.DuplicateObjectException;
import sirrus.api.client.IAPIObject;
import sirrus.api.client.IAdministrativeGroup;
import sirrus.api.client.IApplication;
import sirrus.api.client.IApplicationURL;
import sirrus.api.client.IExplicitEntitlement;
import sirrus.api.client.IGroup;
import sirrus.api.client.ISparseData;
import sirrus.api.client.IUser;
import sirrus.api.client.IWebServer;
import sirrus.api.client.ObjectNotFoundException;
import sirrus.api.client.criteria.StringCriterion;
import sirrus.api.client.search.IAdministrativeGroupSearch;
import sirrus.api.client.search.IApplicationSearch;
import sirrus.api.client.search.IGroupSearch;
import sirrus.api.client.search.IUserSearch;
import sirrus.connect.ConnectionDescriptor;

/**
 * Implementation of {@link ClearTrustFacade}
 */

public final class ClearTrustFacadeImpl implements ClearTrustFacade {
    
    /**
     * Number of extra save attempts after a DuplicateObjectException. With 2,
     * saveUserWithRetryOnDuplicateError calls save at most three times, with remaining counts 2, 1
     * and 0, before it rethrows.
     */
    private static final int RETRY_ATTEMPTS = 2;
    
    private final Logger log = LoggerFactory.getLogger(ClearTrustFacadeImpl.class);
    /**
     * Connection settings stored by the setters and read on every getServerProxy call. No
     * connection is kept between operations, so a changed setting applies from the next call.
     * Until the setters run, the fields hold Java defaults: null, and 0 for the port.
     */
    private String host;
    private int port;
    private String adminUser;
    private String adminPassword;
    private String adminGroup;
    private String adminRole;
    
    
    
    
    /**
     * Builds a new proxy on each call and logs in with the admin user, password, group and role.
     * An IOException or APIException from construction or login becomes ClearTrustApiException, so
     * callers get back only a proxy whose connect call returned normally.
     */
    private APIServerProxy getServerProxy() throws ClearTrustApiException {
        APIServerProxy server;
        try {
            server = new APIServerProxy(new ConnectionDescriptor(host, port, 0));
            server.connect(adminUser, adminPassword, adminGroup, adminRole);
        }
        catch (IOException | APIException e) {
            throw new ClearTrustApiException(e);
        }
        log.debug("Successfully created connection to cleartrust API server.");
        return server;
    }
    
    
    /**
     * Saves the user and retries by recursion only on DuplicateObjectException. retryAttempts
     * counts the retries still allowed, and when it reaches 0 the same exception is rethrown
     * unchanged. Any other exception propagates at once without a retry.
     */
    private void saveUserWithRetryOnDuplicateError(IUser user, int retryAttempts) throws IOException, APIException {
        
        try {
            log.debug("Attempting to save ClearTrust entry for user with id {} ", user.getName());
            user.save();
            log.debug("Saved ClearTrust entry for user with id {}", user.getName());
        }
        catch (DuplicateObjectException e) {
            
            if (retryAttempts == 0) {
                log.warn("Unable to save ClearTrust entry with id {}", user.getName());
                throw e;
            }
            else {
                log.debug("Encountered DuplicateObjectException when attempting to save user with id {} ", user.getName());
                saveUserWithRetryOnDuplicateError(user, retryAttempts - 1);
            }
            
        }
    }
    
    
    
    /**
     * Returns the first administrative group whose name matches the criterion. setAdminGroupOnUser
     * catches ObjectNotFoundException from this lookup to fall back to the realm search.
     */
    private IAdministrativeGroup getAdminGroup(StringCriterion criterion, APIServerProxy server) throws IOException, APIException {
        
        IAdministrativeGroupSearch searchAdminGroup = server.searchAdministrativeGroupObjects();
        searchAdminGroup.setNameCriterion(criterion);
        ISparseData groups = searchAdminGroup.search();
        return (IAdministrativeGroup) groups.getByIndex(0);
        
    }
    
    
    /**
     * Chooses the user's administrative group by organization id first and by realm second, then
     * saves the user with duplicate retry. For organization 42 the first search uses criterion
     * kind 7 with " (42)". If that search raises ObjectNotFoundException, the realm code is
     * searched with kind 2. A failure of the realm search propagates to createUser, which then
     * rolls the user back.
     */
    private void setAdminGroupOnUser(IUser user, long organizationId, String realm, APIServerProxy server) throws IOException, APIException {
        
        IAdministrativeGroup group = null;
        
        
        // try to set group by organization id
        try {
            log.debug("Finding administrative group for company {}  ", organizationId);
            // The fragment matches the " (id)" suffix that createOrganization appends to the
            // administrative group name.
            group = getAdminGroup(new StringCriterion(7, " (" + organizationId + ")"), server);
        }
        catch (ObjectNotFoundException e) {
            
            // if we can't find it by organization id, set it by realm
            log.debug("Administrative group for company {} not found  ", organizationId);
            log.debug("Setting administrative group for realm {}", realm);
            group = getAdminGroup(new StringCriterion(2, realm), server);
        }
        user.setAdministrativeGroup(group);
        saveUserWithRetryOnDuplicateError(user, RETRY_ATTEMPTS);
        
        // group is not null here, because each branch above either assigned it from getByIndex or
        // threw.
        log.debug("User {} added to administrative group {}", user.getName(), group.getQualifiedName());
        
    }
    
    /**
     * Adds the user as a child and saves the group. A DuplicateObjectException is read as the user
     * already being a member, so repeated calls for the same pair complete without error.
     */
    private void addUserToGroup(IUser user, IGroup group) throws IOException, APIException {
        
        try {
            group.addChild(user);
            group.save();
            log.debug("Succesfully added user {} to group {}", user.getName(), group.getName());
        }
        catch (DuplicateObjectException e) {
            log.debug("Already found  user {} in group {}.  No further action to take.", user.getName(), group.getName());
        }
        
    }
    
    /**
     * Finds the plain group that createOrganization made with the same " (orgId)" suffix. If none
     * exists, searchGroup logs and rethrows ObjectNotFoundException.
     */
    private void addUserToOrganization(long orgId, IUser user, APIServerProxy server) throws IOException, APIException {
        IGroup group = searchGroup(new StringCriterion(7, " (" + orgId + ")"), server);
        log.debug("Adding user {} to organization group {}", user.getName(), group.getName());
        addUserToGroup(user, group);
    }
    
    
    /**
     * Returns the first group whose name matches the criterion. A not-found result is logged with
     * the criterion text and then rethrown, so each caller decides whether absence is an error.
     */
    private IGroup searchGroup(StringCriterion criterion, APIServerProxy server) throws IOException, APIException {
        IGroupSearch searchGroup = server.searchGroupObjects();
        searchGroup.setNameCriterion(criterion);
        ISparseData groups = searchGroup.search();
        
        try {
            return (IGroup) groups.getByIndex(0);
        }
        catch (ObjectNotFoundException e) {
            log.error("Group not found in cleartrust: {}", criterion.getStringValue());
            throw e;
        }
    }
    
    
    /**
     * Looks up a user by user id with criterion kind 2 and takes the first hit.
     * ObjectNotFoundException is logged and rethrown, and createUser depends on that to branch
     * into creating the user.
     */
    private IUser searchUser(String personId, APIServerProxy server) throws IOException, APIException {
        IUserSearch userSearch = server.searchUserObjects();
        userSearch.setUserIDCriterion(new StringCriterion(2, personId));
        ISparseData users = userSearch.search();
        
        try {
            return (IUser) users.getByIndex(0);
        }
        catch (ObjectNotFoundException e) {
            log.error("User not found in cleartrust: {}", personId);
            throw e;
        }
    }
    
    /**
     * Finds the application by the " (Service id)" suffix that createService appends. For service
     * 9 the name fragment is " (Service 9)", so "Portal (Service 9)" matches.
     */
    private IApplication searchApplication(long serviceId, APIServerProxy server) throws IOException, APIException {
        log.debug("Searching for cleartrust application with service id {}", serviceId);
        IApplicationSearch searchApplication = server.searchApplicationObjects();
        searchApplication.setNameCriterion(new StringCriterion(7, " (Service " + serviceId + ")"));
        ISparseData applications = searchApplication.search();
        IApplication application;
        try {
            application = (IApplication) applications.getByIndex(0);
        }
        catch (ObjectNotFoundException e) {
            log.error("Application not found in cleartrust: {}", serviceId);
            throw e;
        }
        log.debug("Found cleartrust application with service id {}: {}", serviceId, application.getName());
        
        return application;
    }
    
    
    /**
     * Fetches every web server, using a range of 0 to Integer.MAX_VALUE, and scans them in order
     * for a hostname exactly equal to the URL host. It returns the first match or null, and
     * callers use null to decide whether to create a server. Scheme and port are not compared, so
     * two URLs on the same host resolve to the same server.
     */
    private IWebServer searchWebServer(URL protectedUrl, APIServerProxy server) throws APIException, IOException {
        String protectedHost = protectedUrl.getHost();
        log.debug("Searching for web server protecting host {}", protectedHost);
        IAPIObject[] allWebServers = server.searchWebServerObjects().search().getByRange(0, Integer.MAX_VALUE);
        
        for (IAPIObject item : allWebServers) {
            IWebServer webServer = (IWebServer) item;
            if (webServer.getHostname().equals(protectedHost)) {
                log.debug("Found web server protecting host: {}", webServer.getName());
                return webServer;
            }
        }
        
        return null;
        
    }
    
    
    /**
     * Creates a non-public application with version "1.0", allow-before-deny turned off and a
     * fixed description, and saves it at once. A DuplicateObjectException raised here propagates
     * to createService, which ends quietly.
     */
    private IApplication createApplication(String name, APIServerProxy server) throws APIException, IOException {
        String version = "1.0";
        IApplication application = server.createApplication(name, "Automatically created application", version);
        boolean isAllowBeforeDeny = false;
        application.setPolicyAllowBeforeDeny(isAllowBeforeDeny);
        boolean isPublic = false;
        application.setPublic(isPublic);
        application.save();
        log.debug("Created application {}", name);
        return application;
    }
    
    
    private IWebServer createWebServer(String name, URL protectedUrl, boolean isPublic, APIServerProxy server) throws APIException, IOException {
        
        String scheme = protectedUrl.getProtocol();
        String serverHost = protectedUrl.getHost();
        int serverPort = protectedUrl.getPort();
        
        IWebServer webServer = server.createWebServer(name,
                        "Automatically created web server",
                        "Apache",
                        String.format("%s://%s", scheme, serverHost),
                        serverPort,
                        isPublic);
        webServer.save();
        log.debug("Created web server {} for host {}", name, protectedUrl.getAuthority());
        return webServer;
    }
    
    
    private void createApplicationUrl(IApplication application, IWebServer webServer, URL protectedUrl, APIServerProxy server) throws APIException, IOException {
        
        String protectedPath = protectedUrl.getPath();
        
        if (protectedPath.isEmpty()) {
            protectedPath = "/*";
        }
        else if (protectedPath.endsWith("/")) {
            protectedPath = protectedPath + "*";
        }
        
        log.debug("Creating application URL for path {}", protectedPath);
        try {
            IApplicationURL appURL = server.createAppURL(application, webServer, protectedPath, "Automatically created application url");
            appURL.setPolicyAllowBeforeDeny(false);
            appURL.save();
            log.debug("Created application URL {} for service {}", protectedPath, application.getName());
        }
        catch (DuplicateObjectException e) {
            log.warn("Application URL {} for web server {} and host {} already exists.  Nothing left to do.",
                            protectedUrl,
                            application.getName(),
                            webServer.getHostname());
        }
        
    }
    
    
    
    /**
     * A failed disconnect is only logged, so when this runs in a finally block it never replaces
     * the exception the operation is already throwing.
     */
    private void disconnect(APIServerProxy server) {
        
        try {
            server.disconnect();
        }
        catch (IOException e) {
            log.warn("Could not disconnect from server.", e);
        }
        
    }
    
    
    
    /**
     * Makes user creation idempotent: if the id already exists, it disconnects and returns.
     * Otherwise it creates an administratively locked, non-public user, valid from now until 25
     * years later, passing id in two positions. It then sets the administrative group and joins
     * the organization group. If either of those steps fails, it deletes the new user as far as it
     * can and throws ClearTrustApiException.
     */
    @Override
    public void createUser(
            @Nonnull @NotEmpty String id,
            @Nonnull @NotEmpty String realmCode,
            @Nonnull @NotEmpty String email,
            @Nonnull @NotEmpty String givenName,
            @Nonnull @NotEmpty String surname,
            long rootOrganizationId,
            long personOrganizationId) throws ClearTrustApiException {
        
        log.debug("creating ClearTrust entry for person with id  {}  and root org {}", id, rootOrganizationId);
        
        APIServerProxy server = getServerProxy();
        try {
            
            IUser user = searchUser(id, server);
            log.info("CT user {} found.", user.getName());
            // No finally block covers this try, so the early return has to release the connection
            // itself.
            disconnect(server);
            return;
            
        }
        catch (ObjectNotFoundException ex) {
            log.info("No user found. Creating one.");
        }
        catch (APIException | IOException e) {
            // This path and the createUser failure below call disconnect before throwing, so the
            // connection is released on those paths.
            disconnect(server);
            throw new ClearTrustApiException(e);
        }
        
        // End of the validity window, 25 years after the current moment. The start, passed below,
        // is a second new DateTime taken just after.
        DateTime timeAfterYears = new DateTime().plusYears(25);
        boolean publicUser = false;
        // New users start administratively locked, and unlockUser clears the flag later.
        boolean administrativelyLocked = true;
        
        IUser user;
        try {
            user = server.createUser(id, publicUser, new DateTime().toDate(), timeAfterYears.toDate(), givenName, surname, email, id, administrativelyLocked);
        }
        catch (APIException | IOException e) {
            disconnect(server);
            throw new ClearTrustApiException(e);
        }
        
        // The finally below disconnects on both success and failure of the group steps. The two
        // earlier try blocks disconnect on their own because they lie outside it.
        try {
            setAdminGroupOnUser(user, rootOrganizationId, realmCode, server);
            addUserToOrganization(personOrganizationId, user, server);
        }
        catch (IOException | APIException e) {
            log.warn("Error setting administrative group for user.", e);
            log.info("Deleting user in CT: {}", id);
            try {
                // Rollback is best effort: a failed delete is logged, and the original group error
                // is the one that gets thrown.
                user.delete();
            }
            catch (IOException | APIException e1) {
                log.error("Could not rollback user creation after error.", e1);
            }
            throw new ClearTrustApiException(e);
            
        }
        finally {
            disconnect(server);
        }
        
        log.debug("Successfully created person {} in Cleartrust", id);
        
        return;
        
    }
    
    
    /**
     * Clears the administrative lock and saves with duplicate retry. If the user is not locked, it
     * returns without saving, and the finally still disconnects.
     */
    @Override
    public void unlockUser(@Nonnull @NotEmpty String personId) throws ClearTrustApiException {
        APIServerProxy server = getServerProxy();
        
        try {
            IUser user = searchUser(personId, server);
            if (user.isAdminLockedout() == false) {
                log.debug("User {} is not administratively locked in cleartrust.  Not continuing to unlock.", personId);
                return;
            }
            user.setAdminLockedout(false);
            saveUserWithRetryOnDuplicateError(user, RETRY_ATTEMPTS);
            
        }
        catch (APIException | IOException e) {
            throw new ClearTrustApiException(e);
        }
        finally {
            disconnect(server);
        }
    }
    
    /**
     * Mirror of unlockUser: sets the lock and saves with retry, but skips the save when the user
     * is already locked.
     */
    @Override
    public void lockUser(@Nonnull @NotEmpty String personId) throws ClearTrustApiException {
        APIServerProxy server = getServerProxy();
        try {
            IUser user = searchUser(personId, server);
            if (user.isAdminLockedout()) {
                log.debug("User {} is already administratively locked in cleartrust.  Not continuing to lock.", personId);
                return;
            }
            user.setAdminLockedout(true);
            saveUserWithRetryOnDuplicateError(user, RETRY_ATTEMPTS);
            
        }
        catch (APIException | IOException e) {
            throw new ClearTrustApiException(e);
        }
        finally {
            disconnect(server);
        }
    }
    
    /**
     * Resolves the package group by the " (Package id)" suffix that createPackage uses, resolves
     * the user, and adds the user as a member. A user who is already a member is accepted quietly.
     */
    @Override
    public void addPackageToUser(
            @Nonnull @NotEmpty String personId,
            long packageId) throws ClearTrustApiException {
        
        APIServerProxy server = getServerProxy();
        try {
            IGroup group = searchGroup(new StringCriterion(7, " (Package " + packageId + ")"), server);
            IUser user = searchUser(personId, server);
            addUserToGroup(user, group);
            
        }
        catch (APIException | IOException e) {
            throw new ClearTrustApiException(e);
        }
        finally {
            disconnect(server);
        }
    }
    
    
    @Override
    public void createPackage(long packageId, @Nonnull @NotEmpty String packageName) throws ClearTrustApiException {
        // For package 5 named "Gold" this gives "Gold (Package 5)", whose suffix the package
        // searches match.
        String groupName = packageName + " (Package " + packageId + ")";
        log.debug("Creating cleartrust group {}", groupName);
        APIServerProxy server = getServerProxy();
        
        try {
            boolean publicGroup = false;
            IGroup group = server.createGroup(groupName, publicGroup, "Automatically created package.");
            group.save();
            log.debug("Successfully created group {}", group.getName());
            
        }
        catch (DuplicateObjectException e) {
            // Returning from this catch still runs the finally, so the connection is released.
            log.warn("Group {} already exists.  Cannot proceed.", groupName);
            return;
        }
        catch (APIException | IOException e) {
            throw new ClearTrustApiException(e);
        }
        finally {
            disconnect(server);
        }
        
    }
    
    
    /**
     * Creates the application "name (Service id)" first, then reuses a web server with the same
     * host or creates one under the application name, and finally attaches the URL path. A
     * DuplicateObjectException from creating the application or the web server ends the call
     * quietly. A duplicate URL is handled inside createApplicationUrl.
     */
    @Override
    public void createService(long serviceId, @Nonnull @NotEmpty String serviceName, @Nonnull URL protectedUrl) throws ClearTrustApiException {
        APIServerProxy server = getServerProxy();
        String applicationName = serviceName + " (Service " + serviceId + ")";
        try {
            IApplication application = createApplication(applicationName, server);
            IWebServer webServer;
            webServer = searchWebServer(protectedUrl, server);
            if (webServer == null) {
                boolean isPublic = false;
                webServer = createWebServer(applicationName, protectedUrl, isPublic, server);
            }
            
            createApplicationUrl(application, webServer, protectedUrl, server);
        }
        catch (DuplicateObjectException e) {
            log.warn("Service {} already exists.  Cannot proceed.", applicationName);
            return;
        }
        catch (APIException | IOException e) {
            throw new ClearTrustApiException(e);
        }
        finally {
            disconnect(server);
        }
    }
    
    
    /**
     * Grants the package group access to the service's application by creating an explicit
     * entitlement with accessible set to true. A missing group or application, or an entitlement
     * that already exists, is logged and the call returns without error.
     */
    @Override
    public void addServiceToPackage(long packageId, long serviceId) throws ClearTrustApiException {
        APIServerProxy server = getServerProxy();
        
        try {
            
            
            IGroup group = searchGroup(new StringCriterion(7, " (Package " + packageId + ")"), server);
            
            IApplication application = searchApplication(serviceId, server);
            
            boolean accessible = true;
            
            
            log.debug("Creating application {} for group {}", application.getName(), group.getName());
            server.createExplicitEntitlement(group, application, accessible);
            
            log.debug("Created application {} for group {}", application.getName(), group.getName());
            
        }
        catch (ObjectNotFoundException e) {
            log.warn("Either group {} or application {} was not found in cleartrust.", packageId, serviceId);
            return;
            
        }
        catch (DuplicateObjectException e) {
            log.warn("The group already has this entitlement.  No further action to take.");
            return;
        }
        catch (APIException | IOException e) {
            throw new ClearTrustApiException(e);
        }
        finally {
            disconnect(server);
        }
        
    }
    
    /**
     * Removes the explicit entitlement that links the package group to the service's application.
     * The inner catch handles an entitlement that does not exist, so the outer not-found message
     * covers only the group and application searches.
     */
    @Override
    public void removeServiceFromPackage(long packageId, long serviceId) throws ClearTrustApiException {
        APIServerProxy server = getServerProxy();
        
        try {
            
            
            IGroup group = searchGroup(new StringCriterion(7, " (Package " + packageId + ")"), server);
            
            IApplication application = searchApplication(serviceId, server);
            
            
            log.debug("Deleting entitlement {} from group {}", application.getName(), group.getName());
            IExplicitEntitlement ent;
            try {
                ent = group.getExplicitEntitlement(application);
            }
            catch (ObjectNotFoundException e) {
                log.warn("The group doesn't have this entitlement.  No further action to take.");
                return;
            }
            ent.delete();
            
            log.debug("Deleted entitlement {} from group {}", application.getName(), group.getName());
            
        }
        catch (ObjectNotFoundException e) {
            log.warn("Either group {} or application {} was not found in cleartrust.", packageId, serviceId);
            return;
            
        }
        catch (APIException | IOException e) {
            throw new ClearTrustApiException(e);
        }
        finally {
            disconnect(server);
        }
        
    }
    
    /**
     * Creates an administrative group and a plain group with the same "name (id)" name, then links
     * the plain group to the administrative group. setAdminGroupOnUser and addUserToOrganization
     * later find these by the " (id)" suffix. The administrative group is saved first because the
     * plain group refers to it.
     */
    @Override
    public void createOrganization(long organizationId, String organizationName) throws ClearTrustApiException {
        String groupName = organizationName + " (" + organizationId + ")";
        APIServerProxy server = getServerProxy();
        try {
            log.debug("Creating cleartrust administrative group {}", groupName);
            boolean defaultPrivate = false;
            boolean forcedPasswordExpiry = false;
            IAdministrativeGroup administrativeGroup = server.createAdministrativeGroup(groupName, "Automatically created administration group", defaultPrivate, forcedPasswordExpiry, "Relaxed Policy");
            administrativeGroup.save();
            log.debug("Successfully created Administrator group {}", administrativeGroup.getName());
            
            log.debug("Creating cleartrust group {}", groupName);
            boolean publicGroup = false;
            IGroup group = server.createGroup(groupName, publicGroup, "Automatically created group.");
            group.setAdministrativeGroup(administrativeGroup);
            group.save();
            log.debug("Successfully created group {}", group.getName());
        }
        catch (DuplicateObjectException e) {
            // A duplicate at either step stops the call, so if the administrative group already
            // exists, the plain group is not created.
            log.warn("Group {} already exists.  Cannot proceed.", groupName);
            return;
        }
        catch (APIException | IOException e) {
            throw new ClearTrustApiException(e);
        }
        finally {
            disconnect(server);
        }
    }
    
    
    /**
     * Requires the service's application to exist; unlike addServiceToPackage, a missing
     * application becomes ClearTrustApiException. It then reuses a web server with the same host
     * or creates one named serverName, and attaches the URL path to the application.
     */
    @Override
    public void addWebServer(long serviceId, String serverName, URL protectedUrl) throws ClearTrustApiException {

        log.debug("Creating cleartrust web server: {} ", serverName);
        
        APIServerProxy server = getServerProxy();
        
        try {            
            IApplication app = searchApplication(serviceId, server);
            IWebServer webServer = searchWebServer(protectedUrl, server);
            if (webServer == null) {
                webServer = createWebServer(serverName, protectedUrl, false, server);
            }            
            createApplicationUrl(app, webServer, protectedUrl, server);
        }
        catch (ObjectNotFoundException e) {
            log.error("No application found for ID: {}", serviceId);
            throw new ClearTrustApiException(e);
        }
        catch (APIException | IOException e) {
            throw new ClearTrustApiException(e);
        }
        finally {
            disconnect(server);
        }
    }
    
    /**
     * Sets the password directly from the new value, without the current one, over a fresh admin
     * connection.
     */
    @Override
    public void setNewPassword(
            @Nonnull @NotEmpty String userId,
            @Nonnull @NotEmpty String newPassword) throws ClearTrustApiException {
        log.debug("Setting new cleartrust password for user {}.", userId);
        
        APIServerProxy server = getServerProxy();
        try {
            server.connect(adminUser, adminPassword, adminGroup, adminRole);
            server.setPassword(userId, newPassword);
            log.debug("Cleartrust password successfully updated for user {}.", userId);
        }
        catch (APIException | IOException e) {
            throw new ClearTrustApiException(e);
        }
        finally {
            disconnect(server);
        }
    }
    
    /**
     * Unlike setNewPassword, passes the current password together with the new one, through
     * resetPassword.
     */
    @Override
    public void updatePassword(
            @Nonnull @NotEmpty String userId,
            @Nonnull @NotEmpty String currentPassword,
            @Nonnull @NotEmpty String newPassword) throws ClearTrustApiException {
        log.debug("Updating cleartrust password for user {}.", userId);
        APIServerProxy server = getServerProxy();
        try {
            server.connect(adminUser, adminPassword, adminGroup, adminRole);
            server.resetPassword(userId, currentPassword, newPassword);
            log.debug("Cleartrust password successfully updated for user {}.", userId);
        }
        catch (APIException | IOException e) {
            throw new ClearTrustApiException(e);
        }
        finally {
            disconnect(server);
        }
    }
    
    
    
    /**
     * Set the host used to access cleartrust
     */
    public void setHost(@Nonnull @NotEmpty String newHost) {
        // Stored as given and read on the next getServerProxy call.
        this.host = newHost;
    }
    
    /**
     * Set the port of the host used to access cleartrust
     */
    public void setPort(int newPort) {
        // The port is checked by Constraints against the bounds 0 and 65536 with the message
        // "Invalid port." before it is stored and later passed to ConnectionDescriptor.
        Constraints.isGreaterThan(0L, newPort, "Invalid port.");
        Constraints.isLessThan(65536L, newPort, "Invalid port.");
        this.port = newPort;
    }
    
    /**
     * Set the admin user to use for CT operations
     */
    public void setAdminUser(@Nonnull @NotEmpty String newAdminUser) {
        this.adminUser = newAdminUser;
    }
    
    /**
     * Set the admin password to use for CT operations
     */
    public void setAdminPassword(@Nonnull @NotEmpty String newAdminPassword) {
        this.adminPassword = newAdminPassword;
    }
    
    /**
     * Set the admin group to use for CT operations
     */
    public void setAdminGroup(@Nonnull @NotEmpty String newAdminGroup) {
        this.adminGroup = newAdminGroup;
    }
    
    /**
     * Set the admin role to use for CT operations
     */
    public void setAdminRole(@Nonnull @NotEmpty String newAdminRole) {
        this.adminRole = newAdminRole;
    }
    
}
