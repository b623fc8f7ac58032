/*
 * Picks the IDService for the realm on the current thread and remembers the choice per realm. It
 * asks the realm lookup service for that realm's data source name and finds the service registered
 * under that name, ignoring case. When the lookup fails, gives no name, or names no registered
 * service, the default service is used instead.
 */
package com.beldero.tif.iws.service;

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

public final class IDServiceFactory {

	private static final Logger LOG = LoggerFactory.getLogger(IDServiceFactory.class);
	/**
	 * Per-realm cache of resolved services. It is a concurrent map without locking, so concurrent
	 * first calls for the same realm may both resolve and store.
	 */
	private final Map<String, IDService> realmIDServices = new ConcurrentHashMap<>();
	private final Map<String, IDService> idServiceIdentifier;
	private final RealmLookupService realmService;
	private final IDService defaultIDService;

	public IDServiceFactory(@Nonnull final RealmLookupService service,
			@Nonnull @NotEmpty final Map<String, IDService> newIDServices,
			@Nonnull final IDService defaultService) {
		if (newIDServices.isEmpty()) {
			throw new IllegalArgumentException("No id services provided.");
		}
		this.realmService = service;
		this.defaultIDService = defaultService;
		this.idServiceIdentifier = new HashMap<>();

		// Names are lowercased here and again at lookup, so Main and MAIN reach one entry; keys
		// that differ only by case overwrite each other.
		for (final Map.Entry<String, IDService> entry : newIDServices.entrySet()) {
			/* Keys must be lowercase, since we are doing ignore case compares */
			idServiceIdentifier.put(entry.getKey().toLowerCase(), entry.getValue());
		}
	}

	public IDService determineIDService() {
		final String realmId = InvocationContext.getRealmId();
		// A null, empty or whitespace-only realm id fails here.
		if (StringSupport.trimOrNull(realmId) == null) {
			throw new IllegalStateException(
					"No realm id present on the thread!  Check presence of x-realm header.");
		}

		// Cached by the raw realm id, so ids differing in case or surrounding spaces are resolved
		// and stored separately.
		if (realmIDServices.containsKey(realmId)) {
			return realmIDServices.get(realmId);
		}

		LOG.debug("Getting datasource name for realm {}", realmId);
		String datasourceName = "default";
		// If the lookup throws IllegalArgumentException the name stays default, which matches a
		// service registered under default in any case.
		try {
			datasourceName = this.realmService.determineDatasourceName();
		} catch (final IllegalArgumentException exc) {
			LOG.debug("No datasource defined for realm {}. ", realmId);
		}

		// A null name looks up the null key, which the constructor never adds, so it falls through
		// to the default service.
		IDService idService = idServiceIdentifier.get(
				datasourceName == null ? null : datasourceName.toLowerCase());
		if (idService == null) {
			LOG.debug("No id service found for datasourceName {}.  Returning default idservice.",
					datasourceName);
			idService = defaultIDService;
		}
		// The choice, including the default, is kept for this realm, so later changes to the
		// realm's data source name are not seen by this instance.
		realmIDServices.put(realmId, idService);
		return idService;
	}
}
