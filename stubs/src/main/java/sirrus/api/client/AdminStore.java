/*
 * Objects reach the per-kind maps only through save, which rejects a second object of the same
 * class and name but accepts the already stored one again. Each search copies its matches into a
 * new list under the store's lock, so later saves or deletes don't change a result that has
 * already been handed out.
 */
package sirrus.api.client;

/*
 * Stand-in for the ClearTrust admin API: the in-memory store of one host and port, shared by every
 * APIServerProxy built for them and kept for the life of the JVM, with the objects, searches and results
 * it hands out. Each kind of object has its own name space; a user's name is its user id.
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sirrus.api.client.criteria.StringCriterion;
import sirrus.api.client.search.IAdministrativeGroupSearch;
import sirrus.api.client.search.IApplicationSearch;
import sirrus.api.client.search.IGroupSearch;
import sirrus.api.client.search.IUserSearch;
import sirrus.api.client.search.IWebServerSearch;
import sirrus.connect.ConnectionDescriptor;

final class AdminStore {

    private static final Map<String, AdminStore> STORES = new HashMap<>();

    /** The stored objects of each kind by name, in storage order. */
    private final Map<Class<?>, Map<String, StoredObject>> objects = new HashMap<>();

    static synchronized AdminStore of(ConnectionDescriptor descriptor) {
        return STORES.computeIfAbsent(descriptor.getHost() + ":" + descriptor.getPort(), key -> new AdminStore());
    }

    static String entitlementName(IGroup group, IApplication application) {
        return group.getName() + " -> " + application.getName();
    }

    private Map<String, StoredObject> kind(Class<?> kind) {
        return objects.computeIfAbsent(kind, key -> new LinkedHashMap<>());
    }

    synchronized void save(StoredObject object) throws DuplicateObjectException {
        Map<String, StoredObject> stored = kind(object.getClass());
        StoredObject present = stored.get(object.name);
        if (present == null) {
            stored.put(object.name, object);
        }
        else if (present != object) {
            throw new DuplicateObjectException(object.getClass().getSimpleName() + " already exists: " + object.name);
        }
    }

    synchronized void delete(StoredObject object) {
        kind(object.getClass()).remove(object.name, object);
    }

    synchronized <T extends StoredObject> T get(Class<T> kind, String name) throws ObjectNotFoundException {
        StoredObject object = kind(kind).get(name);
        if (object == null) {
            throw new ObjectNotFoundException(kind.getSimpleName() + " not found: " + name);
        }
        return kind.cast(object);
    }

    synchronized List<IAPIObject> find(Class<?> kind, StringCriterion criterion) {
        List<IAPIObject> found = new ArrayList<>();
        for (StoredObject object : kind(kind).values()) {
            if (criterion == null || matches(criterion, object.name)) {
                found.add(object);
            }
        }
        return found;
    }

    private static boolean matches(StringCriterion criterion, String name) {
        switch (criterion.getOperator()) {
            case StringCriterion.EQUALS:
                return name.equals(criterion.getStringValue());
            case StringCriterion.ENDS_WITH:
                return name.endsWith(criterion.getStringValue());
            default:
                // Only EQUALS and ENDS_WITH are understood. Any other operator throws
                // UnsupportedOperationException here, whereas the real API's search evaluates it.
                throw new UnsupportedOperationException("Operator " + criterion.getOperator());
        }
    }

    /** An object of one kind, unsaved until save() stores it; stored objects are shared by reference. */
    abstract static class StoredObject implements IAPIObject {

        final AdminStore store;
        final String name;

        StoredObject(AdminStore store, String name) {
            this.store = store;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public void save() throws APIException {
            store.save(this);
        }

        /** Removes the object when it is stored; an unsaved one is left alone. */
        @Override
        public void delete() {
            store.delete(this);
        }
    }

    static final class User extends StoredObject implements IUser {

        String password;
        private boolean adminLockedout;
        private IAdministrativeGroup administrativeGroup;

        User(AdminStore store, String userId, String password, boolean adminLockedout) {
            super(store, userId);
            this.password = password;
            this.adminLockedout = adminLockedout;
        }

        @Override
        public boolean isAdminLockedout() {
            return adminLockedout;
        }

        @Override
        public void setAdminLockedout(boolean adminLockedout) {
            this.adminLockedout = adminLockedout;
        }

        @Override
        public void setAdministrativeGroup(IAdministrativeGroup group) {
            this.administrativeGroup = group;
        }
    }

    static final class Group extends StoredObject implements IGroup {

        private final Set<IUser> members = new LinkedHashSet<>();
        private IAdministrativeGroup administrativeGroup;

        Group(AdminStore store, String name) {
            super(store, name);
        }

        @Override
        public void addChild(IUser user) {
            members.add(user);
        }

        @Override
        public void setAdministrativeGroup(IAdministrativeGroup group) {
            this.administrativeGroup = group;
        }

        @Override
        public IExplicitEntitlement getExplicitEntitlement(IApplication application) throws APIException {
            return store.get(Entitlement.class, entitlementName(this, application));
        }
    }

    static final class AdminGroup extends StoredObject implements IAdministrativeGroup {

        AdminGroup(AdminStore store, String name) {
            super(store, name);
        }

        @Override
        public String getQualifiedName() {
            return name;
        }
    }

    static final class Application extends StoredObject implements IApplication {

        private boolean policyAllowBeforeDeny;
        private boolean isPublic;

        Application(AdminStore store, String name) {
            super(store, name);
        }

        @Override
        public void setPolicyAllowBeforeDeny(boolean allowBeforeDeny) {
            this.policyAllowBeforeDeny = allowBeforeDeny;
        }

        @Override
        public void setPublic(boolean isPublic) {
            this.isPublic = isPublic;
        }
    }

    /** Named by its application, web server and path. */
    static final class ApplicationUrl extends StoredObject implements IApplicationURL {

        private boolean policyAllowBeforeDeny;

        ApplicationUrl(AdminStore store, String name) {
            super(store, name);
        }

        @Override
        public void setPolicyAllowBeforeDeny(boolean allowBeforeDeny) {
            this.policyAllowBeforeDeny = allowBeforeDeny;
        }
    }

    static final class WebServer extends StoredObject implements IWebServer {

        private final String hostname;

        WebServer(AdminStore store, String name, String hostname) {
            super(store, name);
            this.hostname = hostname;
        }

        @Override
        public String getHostname() {
            return hostname;
        }
    }

    /** Named by its group and application. */
    static final class Entitlement extends StoredObject implements IExplicitEntitlement {

        Entitlement(AdminStore store, String name) {
            super(store, name);
        }
    }

    /** A search over one kind: by name, or by user id for users; with no criterion, every object. */
    static final class Search implements IAdministrativeGroupSearch, IGroupSearch, IUserSearch, IApplicationSearch,
            IWebServerSearch {

        private final AdminStore store;
        private final Class<?> kind;
        private StringCriterion criterion;

        Search(AdminStore store, Class<?> kind) {
            this.store = store;
            this.kind = kind;
        }

        @Override
        public void setNameCriterion(StringCriterion nameCriterion) {
            this.criterion = nameCriterion;
        }

        @Override
        public void setUserIDCriterion(StringCriterion userIdCriterion) {
            this.criterion = userIdCriterion;
        }

        @Override
        public ISparseData search() {
            List<IAPIObject> found = store.find(kind, criterion);
            return new ISparseData() {

                @Override
                public IAPIObject getByIndex(int index) throws ObjectNotFoundException {
                    if (index < 0 || index >= found.size()) {
                        throw new ObjectNotFoundException("No match at index " + index);
                    }
                    return found.get(index);
                }

                @Override
                public IAPIObject[] getByRange(int from, int to) {
                    int start = Math.min(from, found.size());
                    return found.subList(start, Math.max(start, Math.min(to, found.size()))).toArray(new IAPIObject[0]);
                }
            };
        }
    }
}
