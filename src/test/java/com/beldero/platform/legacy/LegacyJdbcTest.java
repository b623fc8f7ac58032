/*
 * Checks the legacy DAOs against one in-memory H2 database in Oracle mode. The database is built
 * once per class from the schema script and shared by every test, and each test seeds rows
 * directly through JdbcTemplate before calling the code under test. The DAOs take the realm from
 * InvocationContext: it is set to r1 before each test and cleared after it. Because rows are never
 * removed between tests, the tests use distinct ids and realms, and the paging test measures its
 * count relative to a starting value. Two private subclasses show what a caller must supply to
 * BaseResourceJdbcDao and AbstractHierarchyJdbcDao.
 */
package com.beldero.platform.legacy;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.beldero.core.http.service.core.InvocationContext;
import com.beldero.core.http.service.core.NamedResourceReference;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.Resource;
import com.beldero.core.http.service.core.ResourceReferenceNode;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.http.service.server.controller.InvalidRequestException;
import com.beldero.platform.legacy.event.EventLog;
import com.beldero.platform.legacy.event.SystemEventJdbcDao;
import com.beldero.platform.legacy.event.SystemEventType;
import com.beldero.platform.legacy.property.DefaultPropertyCacheService;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** The legacy DAOs on H2 in Oracle mode over the shipped legacy-schema.sql. */
public class LegacyJdbcTest {

    private DataSource ds;
    private JdbcTemplate jdbc;

    @BeforeClass
    public void createDatabase() {
        // NON_KEYWORDS=VALUE lets tables use a column called VALUE. DB_CLOSE_DELAY=-1 keeps the
        // in-memory database alive across the separate connections that DriverManagerDataSource
        // opens for each call.
        ds = new DriverManagerDataSource("jdbc:h2:mem:legacy;MODE=Oracle;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1");
        new ResourceDatabasePopulator(new ClassPathResource("legacy-schema.sql")).execute(ds);
        jdbc = new JdbcTemplate(ds);
    }

    @BeforeMethod
    public void enterRealm() {
        // Each test starts in realm r1; a test that needs another realm overrides it.
        InvocationContext.setRealmId("r1");
    }

    @AfterMethod(alwaysRun = true)
    public void leaveRealm() {
        // alwaysRun clears the realm even after a failed test, so it cannot leak into the next
        // test.
        InvocationContext.setRealmId(null);
    }

    @Test
    public void existenceChecksMatchRowsOfTheRealm() {
        // These inserts are positional, so the values follow the column order of the schema
        // script.
        jdbc.update("INSERT INTO LANGUAGES VALUES (?, ?)", 1, "en_US");
        jdbc.update("INSERT INTO USERS VALUES (?, ?, ?, ?, ?)", 1, "p1", "r1", 3, 1);
        jdbc.update("INSERT INTO USERS VALUES (?, ?, ?, ?, ?)", 2, "p2", "r2", 3, 1);
        jdbc.update("INSERT INTO PACKAGES VALUES (?, ?, ?)", 1, "k1", "r1");
        jdbc.update("INSERT INTO USER_PKG_GRANTS VALUES (?, ?)", 1, 1);
        jdbc.update("INSERT INTO CURRENCY VALUES (?)", "EUR");
        jdbc.update("INSERT INTO SERVICES VALUES (?, ?)", 10, "r1");
        jdbc.update("INSERT INTO SERVICES VALUES (?, ?)", 11, "r2");
        jdbc.update("INSERT INTO TERMS_AND_CONDITIONS VALUES (?)", 5);

        assertTrue(LegacyResourceJdbcDao.validatePersonExists(jdbc, "p1"));
        // p2 exists, but in realm r2, so it is invisible from r1.
        assertFalse(LegacyResourceJdbcDao.validatePersonExists(jdbc, "p2"));
        assertTrue(LegacyResourceJdbcDao.validatePersonExists(jdbc, "p1", 3));
        // The third argument is checked against the row's fourth column, which is 3: a value of 3
        // matches and 4 does not.
        assertFalse(LegacyResourceJdbcDao.validatePersonExists(jdbc, "p1", 4));
        assertTrue(LegacyResourceJdbcDao.validatePersonExistsWithPreferredLanguage(jdbc, "p1", "en_US"));
        assertFalse(LegacyResourceJdbcDao.validatePersonExistsWithPreferredLanguage(jdbc, "p1", "de_DE"));
        assertTrue(LegacyResourceJdbcDao.validatePersonPackageGrantExists(jdbc, "p1", "k1"));
        assertFalse(LegacyResourceJdbcDao.validatePersonPackageGrantExists(jdbc, "p2", "k1"));
        assertTrue(LegacyResourceJdbcDao.validateCurrencyExists(jdbc, "EUR"));
        assertFalse(LegacyResourceJdbcDao.validateCurrencyExists(jdbc, "USD"));
        assertTrue(LegacyResourceJdbcDao.validateServiceExists(jdbc, "10"));
        // A non-numeric service id gives false rather than an error.
        assertFalse(LegacyResourceJdbcDao.validateServiceExists(jdbc, "abc"));

        // Returns only the ids that exist in the current realm. Here 11 belongs to r2 and x is not
        // numeric, so only 10 remains.
        assertEquals(LegacyResourceJdbcDao.validateServicesExist(jdbc, Arrays.asList("10", "11", "x")), List.of("10"));
        // When nothing matches, the result is an empty list, not null.
        assertEquals(LegacyResourceJdbcDao.validateServicesExist(jdbc, List.of("x")), List.of());
        assertEquals(LegacyResourceJdbcDao.validateTermsAndConditionsIdsExist(jdbc, Arrays.asList("5", "6", "y")), List.of("5"));
        assertEquals(LegacyResourceJdbcDao.validateTermsAndConditionsIdsExist(jdbc, List.of("y")), List.of());
    }

    @Test
    public void systemEventsResolveTheirActorsAndDrawIdsFromTheMasterSequence() {
        // Only three columns are given, so the user's other columns are left unset.
        jdbc.update("INSERT INTO USERS (USER_ID, GBL_COV_USER_ID, REALM_CODE) VALUES (?, ?, ?)", 20, "actor", "r1");
        jdbc.update("INSERT INTO ORGANIZATIONS VALUES (?, ?, ?)", 30, "org1", "r1");
        SystemEventJdbcDao dao = new SystemEventJdbcDao();
        dao.setDataSource(ds);

        String known = dao.insertSystemEvent(new EventLog().setSystemEventType(SystemEventType.PERSON.getEventType())
                .setRequestorId("actor").setSubjectUserId("actor").setSubjectOrganizationId("org1")
                .setNotes("created").setRealm("r1"));
        // The second event's requestor has no USERS row.
        String unknown = dao.insertSystemEvent(new EventLog().setSystemEventType(SystemEventType.GROUP.getEventType())
                .setRequestorId("ghost").setNotes("renamed").setRealm("r1"));

        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM EVENT_LOG WHERE SYSTEM_EVENT_ID = ?", Long.valueOf(known));
        assertEquals(row.get("SYSTEM_EVENT_TYPE"), "svc:person");
        // The actor and subject global ids are translated to the numeric USER_ID 20, and the
        // organization id to ORG_ID 30.
        assertEquals(((Number) row.get("ACTOR_USER_ID")).longValue(), 20L);
        assertEquals(((Number) row.get("SUBJECT_USER_ID")).longValue(), 20L);
        assertEquals(((Number) row.get("SUBJECT_ORG_ID")).longValue(), 30L);
        assertEquals(row.get("NOTES"), "created");
        row = jdbc.queryForMap("SELECT * FROM EVENT_LOG WHERE SYSTEM_EVENT_ID = ?", Long.valueOf(unknown));
        // An unknown actor is stored as user 0 with no subject user, and its global id is appended
        // to the notes.
        assertEquals(((Number) row.get("ACTOR_USER_ID")).longValue(), 0L);
        assertNull(row.get("SUBJECT_USER_ID"));
        assertEquals(row.get("NOTES"), "renamed, Original Actor: ghost");

        SequenceSupplierImpl sequence = new SequenceSupplierImpl(ds);
        // The event ids come from the master sequence, so the next value drawn is one past the
        // last event's id.
        assertEquals(sequence.get().longValue(), Long.parseLong(unknown) + 1);
    }

    @Test
    public void propertyCacheLoadsMatchingNamesAndFallsBackToTheDefaultContext() {
        String insert = "INSERT INTO PROPERTIES VALUES (?, ?, ?, ?)";
        // Each row holds a name, a value, the context that getEffectiveProperty matches (DEF or
        // US), and an application.
        jdbc.batchUpdate(insert, Arrays.asList(new Object[] {"mail.host", "a", "DEF", null},
                new Object[] {"mail.host", "b", "US", null}, new Object[] {"limit", "5", "DEF", "app"},
                new Object[] {"limits", "6", "DEF", "app"}));

        // "mail.*" loads mail.host as a pattern, while "limit" loads only that exact name, so
        // "limits" is not cached.
        DefaultPropertyCacheService cache = new DefaultPropertyCacheService(Arrays.asList("mail.*", "limit"), ds);

        assertEquals(Iterables.size(cache.getPropertyByName("mail.host")), 2);
        assertEquals(Iterables.size(cache.getPropertyByName("limits")), 0);
        assertEquals(cache.getEffectiveProperty("mail.host", "US").get().getPropertyValue(), "b");
        // UK has no row of its own, so the lookup falls back to the DEF row.
        assertEquals(cache.getEffectiveProperty("mail.host", "UK").get().getPropertyValue(), "a");
        assertEquals(cache.getEffectiveProperty("limit", "US").get().getApplication(), "app");
        // A name that was never loaded gives an empty Optional.
        assertFalse(cache.getEffectiveProperty("mail.port", "US").isPresent());
    }

    @Test
    public void resourceDaoCountsFiltersSortsAndPagesWithinTheRealm() {
        // Realm r3 is used only by this test, so the counts and listings below see only its rows.
        InvocationContext.setRealmId("r3");
        for (int i = 1; i <= 4; i++) {
            jdbc.update("INSERT INTO ORGANIZATIONS VALUES (?, ?, ?)", 100 + i, "o" + i, "r3");
        }
        jdbc.update("INSERT INTO ORGANIZATIONS VALUES (?, ?, ?)", 200, "o9", "r2");
        OrganizationDao dao = new OrganizationDao();
        dao.setDataSource(ds);
        dao.setSequenceSupplier(new SequenceSupplierImpl(ds));
        long before = dao.count();

        // The new row takes its numeric id from the sequence and its realm from the context.
        dao.add("o5");

        assertEquals(dao.count(), before + 1);
        assertTrue(dao.exists("o5"));
        assertFalse(dao.exists("o9"));
        SortCriteria descending = SortCriteria.builder().parseSortField("-id").build();
        // Sorting "-id" descending gives o5, o4, o3, o2, o1 within r3; o9 is excluded by the realm
        // filter. Skipping the first two rows and taking two yields o3 and o2.
        assertEquals(dao.list(ImmutableListMultimap.of("realm", "r3"), descending, new Page(2, 2)), List.of("o3", "o2"));
        // Two values for one key select either id. The filter matches "O1" to o1, so the match
        // ignores case.
        assertEquals(dao.list(ImmutableListMultimap.of("id", "O1", "id", "o4"), SortCriteria.NONE, Page.ALL).size(), 2);
        // A filter key that is not in the column mapping is rejected with InvalidRequestException.
        expectThrows(InvalidRequestException.class,
                () -> dao.list(ImmutableListMultimap.of("name", "x"), SortCriteria.NONE, Page.ALL));
    }

    @Test
    public void hierarchyLinksChildrenToTheirParentsWithTheirNames() {
        // These tables exist only for this test and each carries its own REALM column.
        jdbc.execute("CREATE TABLE NODES (ID VARCHAR(16), PARENT_ID VARCHAR(16), TREE VARCHAR(16), REALM VARCHAR(25))");
        jdbc.execute("CREATE TABLE NAMES (ID VARCHAR(16), LANG VARCHAR(8), VALUE VARCHAR(64), REALM VARCHAR(25))");
        jdbc.execute("CREATE TABLE DESCRIPTIONS (ID VARCHAR(16), LANG VARCHAR(8), VALUE VARCHAR(64), REALM VARCHAR(25))");
        // Child b is inserted before its parent a, so building the tree does not depend on row
        // order.
        jdbc.batchUpdate("INSERT INTO NODES VALUES (?, ?, ?, ?)", Arrays.asList(new Object[] {"b", "a", "t", "r1"},
                new Object[] {"a", null, "t", "r1"}, new Object[] {"c", "a", "t", "r1"}));
        // The French name of b belongs to realm r2, so it must not appear in b's names.
        jdbc.batchUpdate("INSERT INTO NAMES VALUES (?, ?, ?, ?)", Arrays.asList(new Object[] {"a", "en", "Acme", "r1"},
                new Object[] {"b", "en", "Sales", "r1"}, new Object[] {"b", "de", "Vertrieb", "r1"},
                new Object[] {"b", "fr", "Ventes", "r2"}));
        jdbc.update("INSERT INTO DESCRIPTIONS VALUES (?, ?, ?, ?)", "a", "en", "Root", "r1");
        NodeDao dao = new NodeDao();
        dao.setDataSource(ds);

        // The root is the tree's only node with no parent.
        ResourceReferenceNode<NamedResourceReference> root = dao.getHierarchy("t");

        assertEquals(root.getValue().getId(), "a");
        assertEquals(root.getValue().getName(), Map.of("en", "Acme"));
        assertEquals(root.getValue().getDescription(), Map.of("en", "Root"));
        Set<String> children = root.getChildren().stream().map(n -> n.getValue().getId()).collect(Collectors.toSet());
        assertEquals(children, ImmutableSet.of("b", "c"));
        NamedResourceReference sales = root.getChildren().stream().filter(n -> n.getValue().getId().equals("b"))
                .findFirst().get().getValue();
        assertEquals(sales.getName(), Map.of("en", "Sales", "de", "Vertrieb"));
        // A tree with no rows gives null, not an empty node.
        assertNull(dao.getHierarchy("none"));
    }

    /** A caller's DAO over ORGANIZATIONS, as BaseResourceJdbcDao expects one. */
    private static final class OrganizationDao extends BaseResourceJdbcDao<Resource> {

        /**
         * One mapping serves both filtering and sorting; its keys are the request field names and
         * its values are the columns.
         */
        private static final Map<String, String> COLUMNS = ImmutableMap.of("id", "GBL_COV_ORG_ID", "realm", "REALM_CODE");

        @Override
        protected String getResourceCountSql() {
            // The base class fills :realm itself, since count() takes no arguments.
            return "SELECT COUNT(*) FROM ORGANIZATIONS WHERE REALM_CODE = :realm";
        }

        @Override
        protected String getResourceExistsSql() {
            return "SELECT COUNT(*) FROM ORGANIZATIONS WHERE GBL_COV_ORG_ID = :id AND REALM_CODE = :realm";
        }

        @Override
        protected Map<String, String> getFilterColumnMapping() {
            return COLUMNS;
        }

        @Override
        protected Map<String, String> getSortColumnMapping() {
            return COLUMNS;
        }

        void add(String id) {
            // The values are the numeric org id, the global org id and the realm, in table column
            // order.
            getJdbcTemplate().update("INSERT INTO ORGANIZATIONS VALUES (?, ?, ?)", getNextSequenceValue(), id,
                    InvocationContext.getRealmId());
        }

        List<String> list(Multimap<String, String> filters, SortCriteria sort, Page page) {
            MapSqlParameterSource args = new MapSqlParameterSource();
            // The filter clause adds its named values to args. paginate then wraps the whole
            // filtered and sorted statement.
            String sql = paginate("SELECT GBL_COV_ORG_ID FROM ORGANIZATIONS" + buildFilterClause(filters, args)
                    + buildSortClause(sort.getSortFields()), page);
            return new NamedParameterJdbcTemplate(getJdbcTemplate()).query(sql, args,
                    (rs, row) -> rs.getString("GBL_COV_ORG_ID"));
        }
    }

    /** A caller's hierarchy DAO over tables of its own. */
    private static final class NodeDao extends AbstractHierarchyJdbcDao {

        @Override
        protected String getHierarchySql() {
            // The hierarchy query returns a constant :type column next to each node's id, realm
            // and parent, so every node gets the same type.
            return "SELECT ID, :type AS TYPE, REALM, PARENT_ID FROM NODES WHERE TREE = :tree AND REALM = :realm";
        }

        @Override
        protected String getNameSql() {
            // :ids expands to the ids of the nodes the hierarchy query returned.
            return "SELECT ID, LANG, VALUE FROM NAMES WHERE ID IN (:ids) AND REALM = :realm";
        }

        @Override
        protected String getDescriptionSql() {
            return "SELECT ID, LANG, VALUE FROM DESCRIPTIONS WHERE ID IN (:ids) AND REALM = :realm";
        }

        @Override
        protected MapSqlParameterSource getSqlParameterArgs(String resourceId) {
            // resourceId is the tree name passed to getHierarchy. The realm comes from the
            // invocation context, and type fills the constant TYPE column.
            return new MapSqlParameterSource("tree", resourceId).addValue("realm", InvocationContext.getRealmId())
                    .addValue("type", "organization");
        }
    }
}
