/*
 * Uses Mockito mocks to check that the data source router and the facade and id-service factories
 * each ask RealmLookupService for a database name. Each one then picks the map entry whose key
 * matches that name, ignoring case, or falls back to a default. The realm under test is set in
 * InvocationContext and cleared with the requestor after each test. A last test checks that
 * LegacyModifier makes the requestor the creator.
 */
package com.beldero.platform.legacy;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.expectThrows;

import com.beldero.core.http.service.core.InvocationContext;
import com.beldero.platform.legacy.cleartrust.ClearTrustFacade;
import com.beldero.platform.legacy.cleartrust.CleartrustFacadeFactory;
import com.beldero.platform.user.core.person.Person;
import com.beldero.tif.iws.service.IDService;
import com.beldero.tif.iws.service.IDServiceFactory;

import java.sql.Connection;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.web.bind.annotation.RequestMethod;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/** The realm of the invocation picks the database, ClearTrust facade and id service; the requestor becomes the creator. */
public class RealmRoutingTest {

    @AfterMethod(alwaysRun = true)
    public void leaveRealm() {
        InvocationContext.setRealmId(null);
        InvocationContext.setRequestorId(null);
    }

    @Test
    public void routerSendsEachRealmToItsDatabaseOnceResolved() throws Exception {
        RealmLookupService lookup = mock(RealmLookupService.class);
        DataSource east = mock(DataSource.class);
        DataSource fallback = mock(DataSource.class);
        Connection eastConnection = mock(Connection.class);
        Connection fallbackConnection = mock(Connection.class);
        when(east.getConnection()).thenReturn(eastConnection);
        when(fallback.getConnection()).thenReturn(fallbackConnection);
        // The first lookup answers "east" and every later lookup throws; the router treats the
        // failure as the fallback database.
        when(lookup.determineDatasourceName()).thenReturn("east").thenThrow(new IllegalArgumentException());
        // The map key is "EAST" while the lookup answers "east", so the match must ignore case.
        DataSourceRouter router = new DataSourceRouter(lookup, Map.of("EAST", east), fallback);
        // The router must be initialized before its first connection is requested.
        router.afterPropertiesSet();

        InvocationContext.setRealmId("r1");
        assertSame(router.getConnection(), eastConnection);
        // The second request for r1 is served from the realm already resolved, without another
        // lookup.
        assertSame(router.getConnection(), eastConnection);
        InvocationContext.setRealmId("r2");
        assertSame(router.getConnection(), fallbackConnection);
        InvocationContext.setRealmId(" ");
        // A blank realm goes straight to the fallback. Two lookups in total means one for r1 and
        // one for r2.
        assertSame(router.getConnection(), fallbackConnection);
        verify(lookup, times(2)).determineDatasourceName();
        // An empty map is rejected when the router is built.
        expectThrows(IllegalArgumentException.class, () -> new DataSourceRouter(lookup, Map.of(), fallback));
    }

    @Test
    public void facadeFactoryPicksTheRealmsFacadeOrTheDefault() {
        RealmLookupService lookup = mock(RealmLookupService.class);
        ClearTrustFacade east = mock(ClearTrustFacade.class);
        ClearTrustFacade fallback = mock(ClearTrustFacade.class);
        // Successive answers are east, West and EAST. The key "East" matches the first and third
        // answers ignoring case, and West has no entry, so it gets the default.
        when(lookup.determineDatasourceName()).thenReturn("east", "West", "EAST");
        CleartrustFacadeFactory factory = new CleartrustFacadeFactory(lookup, Map.of("East", east), fallback);

        InvocationContext.setRealmId("r1");
        assertSame(factory.determineCleartrustFacade(), east);
        InvocationContext.setRealmId("r2");
        assertSame(factory.determineCleartrustFacade(), fallback);
        InvocationContext.setRealmId("r3");
        assertSame(factory.determineCleartrustFacade(), east);
        InvocationContext.setRealmId(null);
        // With no realm there is no default either: the factory throws IllegalStateException.
        expectThrows(IllegalStateException.class, factory::determineCleartrustFacade);
    }

    @Test
    public void idServiceFactoryMatchesTheDatabaseNameIgnoringCase() {
        RealmLookupService lookup = mock(RealmLookupService.class);
        IDService east = mock(IDService.class);
        when(lookup.determineDatasourceName()).thenReturn("EAST");
        // Here the key is lower case and the looked-up name is upper case.
        IDServiceFactory factory = new IDServiceFactory(lookup, Map.of("east", east), mock(IDService.class));

        InvocationContext.setRealmId("r1");
        assertSame(factory.determineIDService(), east);
    }

    @Test
    public void legacyModifierMakesTheRequestorTheCreator() {
        InvocationContext.setRequestorId("alice");
        // On POST, a creator set by the client is replaced by the requestor from the context.
        Person person = new Person().setCreator("mallory");

        new LegacyModifier<Person>().modify(person, RequestMethod.POST);

        assertEquals(person.getCreator(), "alice");
    }
}
