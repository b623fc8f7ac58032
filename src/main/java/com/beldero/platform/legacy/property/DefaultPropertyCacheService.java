/*
 * Loads rows from the PROPERTIES table whose names match a fixed set of patterns into an in-memory
 * multimap keyed by property name, and answers lookups from that map. The constructor stores the
 * patterns, binds the data source and loads once, so the map exists before any lookup. A scheduled
 * task then rebuilds it on a fixed delay. Each reload builds a new immutable map and replaces the
 * field as a whole, so a lookup reads one complete load.
 */
package com.beldero.platform.legacy.property;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.scheduling.annotation.Scheduled;

public class DefaultPropertyCacheService extends JdbcDaoSupport implements PropertyCacheService {

	private static final String DEFAULT_CONTEXT_CODE = "DEF";

	private final Logger log = LoggerFactory.getLogger(DefaultPropertyCacheService.class);

	/**
	 * Patterns in which * stands for any run of characters; their order fixes the parameter names
	 * 0, 1, 2 used in the query.
	 */
	private final List<String> propertyExpressions;
	private Multimap<String, Property> propertyCache;

	public DefaultPropertyCacheService(
			@Nonnull @NotEmpty @NonnullElements final List<String> expressions,
			@Nonnull final DataSource newDatasource) {
		// Null entries are dropped; if every entry is null, the query gets no WHERE clause and
		// loads every row.
		propertyExpressions = Collections.unmodifiableList(Lists.newArrayList(Iterables.filter(
				expressions, Predicates.notNull())));

		// Must come before reloadCache, which queries through the template built from this data
		// source.
		setDataSource(newDatasource);

		reloadCache();
	}

	@Override
	@Scheduled(initialDelayString = "${property_cache_timer}"
			, fixedDelayString = "${property_cache_timer}"
	)
	public void reloadCache() {
		Stopwatch stopwatch = Stopwatch.createStarted();
		MapSqlParameterSource args = new MapSqlParameterSource();

		final StringBuilder sqlBuilder = new StringBuilder("SELECT * FROM PROPERTIES");

		// For the patterns app.* and timeout this builds WHERE PROPERTY_NAME LIKE (:0) OR
		// PROPERTY_NAME = (:1), with 0 bound to app.% and 1 bound to timeout.
		for (int i = 0; i < propertyExpressions.size(); i++) {
			if (i == 0) {
				sqlBuilder.append(" WHERE ");
			} else {
				sqlBuilder.append(" OR ");
			}

			String expr = propertyExpressions.get(i);
			String transformed = expr.replaceAll("\\*", "%");

			// A pattern with no * is compared with =, so a literal % or _ in it is matched as
			// itself rather than as a wildcard.
			String comparator = "LIKE";
			if (expr.indexOf('*') == -1) {
				/* There is no wildcard in here. Use = instead of LIKE */
				comparator = "=";
			}

			sqlBuilder.append("PROPERTY_NAME ").append(comparator).append(" (:" + i + ")");
			args.addValue(String.valueOf(i), transformed);
		}

		String sql = sqlBuilder.toString();

		log.debug("SQL query used to fetch properties prior to cache: {}", sql);

		List<Property> properties = new NamedParameterJdbcTemplate(getJdbcTemplate()).query(sql,
				args, new PropertyMapper());

		// Several rows with the same name, such as one per context, are all kept under that one
		// key in query order.
		ImmutableMultimap.Builder<String, Property> cacheBuilder = ImmutableMultimap.builder();

		for (Property property : properties) {
			cacheBuilder.put(property.getPropertyName(), property);
		}

		propertyCache = cacheBuilder.build();

		log.info("Loaded property cache in {}.", stopwatch.stop());
	}

	@Override
	@Nonnull
	@NonnullElements
	public Iterable<Property> getPropertyByName(
			@Nonnull @NotEmpty final String propertyName) {
		// A name that was not loaded gives an empty collection, not null.
		return propertyCache.get(propertyName);
	}

	@Override
	@Nonnull
	public Optional<Property> getEffectiveProperty(
			@Nonnull @NotEmpty final String propertyName,
			@Nonnull @NotEmpty final String contextCode) {
		// The first row whose context equals contextCode exactly, with case counted, is returned
		// at once; otherwise the last row whose context is DEF in any case is the fallback. For
		// rows with contexts DEF and EU, asking for EU gives the EU row, asking for US gives the
		// DEF row, and with neither present the result is absent.
		Property defaultProperty = null;

		for (Property property : getPropertyByName(propertyName)) {
			if (property.getContextCode().equals(contextCode)) {
				return Optional.of(property);
			} else if (DEFAULT_CONTEXT_CODE.equalsIgnoreCase(property.getContextCode())) {
				defaultProperty = property;
			}
		}

		if (defaultProperty != null) {
			return Optional.of(defaultProperty);
		}

		return Optional.absent();
	}

	private static class PropertyMapper implements RowMapper<Property> {

		@Override
		@Nonnull
		public Property mapRow(ResultSet rs, int rowNum) throws SQLException {
			String name = rs.getString("PROPERTY_NAME");
			String value = rs.getString("PROPERTY_VALUE");
			String context = rs.getString("CONTEXT_CODE");
			String application = rs.getString("APPLICATION_NAME");

			// Each row is stamped with the time it was mapped, so the rows of one reload carry
			// times from within that query.
			return new Property(name, value, context, application, System.currentTimeMillis());
		}

	}

}
