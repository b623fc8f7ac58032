package com.beldero.platform.legacy.cleartrust;

import com.beldero.core.http.service.core.InvocationContext;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.legacy.RealmLookupService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory to obtain the correct instance of {@link ClearTrustFacade} based on datasource name
 */
public final class CleartrustFacadeFactory {
    
    private static final Logger LOG = LoggerFactory.getLogger(CleartrustFacadeFactory.class);
    
    /**
     * Caches each realm's facade after its first lookup. Concurrent calls may resolve the
     * same realm more than once.
     */
    private final Map<String, ClearTrustFacade> realmCTFacades = new ConcurrentHashMap<>();
    private final Map<String, ClearTrustFacade> cleartrustFacadeIdentifier;
    private final RealmLookupService realmService;
    
    private final ClearTrustFacade defaultCleartrustFacade;
    
    /**
     * Create a new {@link CleartrustFacadeFactory}
     * 
     * @param defaultFacade default cleartrust impl if the datasource name doesn't match
     */
    public CleartrustFacadeFactory(
            @Nonnull RealmLookupService service,
            @Nonnull @NotEmpty Map<String, ClearTrustFacade> newCTFacades,
            @Nonnull ClearTrustFacade defaultFacade) {
        
        // An empty map is rejected even though a default facade is supplied.
        if (newCTFacades.isEmpty()) {
            throw new IllegalArgumentException("No cleartrust facade provided.");
        }
        
        this.realmService = service;
        this.defaultCleartrustFacade = defaultFacade;
        
        cleartrustFacadeIdentifier = new HashMap<>();
        for (Map.Entry<String, ClearTrustFacade> ct : newCTFacades.entrySet()) {
            // Keys are lowercased here, and the datasource name is lowercased before lookup.
            cleartrustFacadeIdentifier.put(ct.getKey().toLowerCase(), ct.getValue());
        }
    }
    
    /**
     * Determine the correct {@link ClearTrustFacade} based on realm id found on thread
     * 
     * @return the {@link ClearTrustFacade}
     */
    public ClearTrustFacade determineCleartrustFacade() {
        
        String realmId = InvocationContext.getRealmId();
        
        // A null or blank realm id is rejected before any lookup.
        if (StringSupport.trimOrNull(realmId) == null) {
            throw new IllegalStateException("No realm id present on the thread!  Check presence of x-realm header.");
        }
        
        if (realmCTFacades.containsKey(realmId)) {
            return realmCTFacades.get(realmId);
        }
        
        LOG.debug("Getting datasource name for realm {}", realmId);
        // The value "default" is used when the realm has no datasource, so it resolves only if a
        // facade was registered under that key.
        String datasourceName = "default";
        try {
            datasourceName = realmService.determineDatasourceName();
            
        }
        catch (IllegalArgumentException e) {
            LOG.debug("No datasource defined for realm {}. ", realmId);
            
        }
        ClearTrustFacade ctFacade = cleartrustFacadeIdentifier.get(
                datasourceName == null ? null : datasourceName.toLowerCase());
        
        if (ctFacade == null) {
            LOG.debug("No cleartrust facade found for datasourceName {}.  Returning default ct facade.", datasourceName);
            ctFacade = defaultCleartrustFacade;
        }
        
        // Caches the default facade as well, so a realm keeps its first result for the lifetime of
        // this factory.
        realmCTFacades.put(realmId, ctFacade);
        
        return ctFacade;
        
    }
    
}
