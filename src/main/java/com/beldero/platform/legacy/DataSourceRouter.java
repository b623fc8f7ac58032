package com.beldero.platform.legacy;

import com.beldero.core.http.service.core.InvocationContext;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.primitive.StringSupport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * Datasource router for Legacy Resource.
 */
public final class DataSourceRouter extends AbstractRoutingDataSource {
    /**
     * Class Log.
     */
    private static final Logger LOG = LoggerFactory.getLogger(DataSourceRouter.class);
    private final RealmLookupService realmService;
    private final Map<Object, Object> datasources;
    private final Map<String, String> realmDataSourceIdentifier =
            Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * @param service          a service to lookup realm to DB associations
     * @param newDatasources   Spring {@link DataSource}s keyed by name
     * @param defaultDatasource the default {@link DataSource}
     */
    public DataSourceRouter(@Nonnull final RealmLookupService service,
                            @Nonnull @NotEmpty final Map<String, DataSource> newDatasources,
                            @Nonnull final DataSource defaultDatasource) {
        // An empty map is rejected here. The default data source is set separately from these
        // targets.
        if (newDatasources.isEmpty()) {
            throw new IllegalArgumentException("No datasources provided.");
        }

        setDefaultTargetDataSource(defaultDatasource);
        datasources = new HashMap<Object, Object>();
        // All case of the keyset is lower case for consistent lookups.
        for (Map.Entry<String, DataSource> ds : newDatasources.entrySet()) {
            // Keys are stored lower-cased. The lookup key returned by determineCurrentLookupKey
            // must therefore match these lower-cased names, or the literal "default".
            datasources.put(ds.getKey().toLowerCase(), ds.getValue());
        }

        setTargetDataSources(datasources);
        realmService = service;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object determineCurrentLookupKey() {
        // With no realm in the context, the key "default" is used and nothing is cached.
        final String defaultDBKey = "default";
        String datasourceName = defaultDBKey;
        final String realmId = InvocationContext.getRealmId();
        if (StringSupport.trimOrNull(realmId) == null) {
            return datasourceName;
        }
        // A cached result is reused for the realm, including the fallback "default". A
        // synchronized map is used here because this method can run on several threads.
        if (realmDataSourceIdentifier.containsKey(realmId)) {
            return realmDataSourceIdentifier.get(realmId);
        }

        LOG.debug("Getting datasource name for realm {}", realmId);
        try {
            // The realm is not passed to this call; the service reads it itself. A realm with no
            // mapping falls back to "default".
            datasourceName = realmService.determineDatasourceName();
        } catch (IllegalArgumentException iae) {
            LOG.debug("No datasource defined for realm {}. ", realmId);
        }

        // The result is cached for good, so later changes to the realm mapping are not picked up
        // by this instance.
        realmDataSourceIdentifier.put(realmId, datasourceName);
        LOG.debug("returning datasource {} defined for realm {}", datasourceName, realmId);
        return datasourceName;
    }
}
