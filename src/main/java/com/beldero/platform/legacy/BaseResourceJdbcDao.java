package com.beldero.platform.legacy;

import com.beldero.core.http.service.core.InvocationContext;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.Resource;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.http.service.server.controller.InvalidRequestException;
import com.beldero.core.http.service.server.dao.ResourceDao;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Multimap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Base DAO for realm-scoped resources. The count and exists queries always receive the realm of
 * the current invocation.
 */
public abstract class BaseResourceJdbcDao<T extends Resource> extends JdbcDaoSupport implements ResourceDao<T> {

    /**
     * Our logger.
     */
    private static final Logger LOG =
            LoggerFactory.getLogger(BaseResourceJdbcDao.class);

    /**
     * This must be set through setSequenceSupplier before getNextSequenceValue is called.
     */
    private SequenceSupplier sequenceSupplier;

    /**
     * Method name by which to retrieve the SQL statement for counting resources (see {@link #count()})
     * in the current realm. {@link org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate} will
     * be used internally to execute the SQL which means that the SQL can have named parameters.
     * This method will automatically provide an SQL source containing params to use in the SQL.
     * <p/>
     * The following params may be used in the SQL.
     * <ul>
     * <li><code>realm</code> : the results should be limited to resources in the realm specified by this parameter</li>
     * </ul>
     *
     * @return The SQL statement for counting resources
     */
    @Nonnull
    @NotEmpty
    protected abstract String getResourceCountSql();

    /**
     * Method name by which to retrieve the SQL statement for determining if a resource exists (see {@link #exists(String)})
     * for the current realm. {@link org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate} will
     * be used internally to execute the SQL which means that the SQL can have named parameters.
     * This method will automatically provide an SQL source containing params to use in the SQL.
     * <p/>
     * The following params may be used in the SQL.
     * <ul>
     * <li><code>realm</code> : the results should be limited to resources in the realm specified by this parameter</li>
     * <li><code>id</code> : the results should be limited to the resource with this id</li>
     * </ul>
     *
     * @return The SQL statement for determining if a resource exists
     */
    @Nonnull
    @NotEmpty
    protected abstract String getResourceExistsSql();

    /**
     * Returns the filter column mapping or the mapping between filter parameters defined in the API and database
     * column names. If a filter is requested that does not have a mapping available within this map than a
     * {@link com.beldero.core.http.service.server.controller.InvalidRequestException} will be thrown.
     *
     * @return Map keyed by parameter name and with values being the column names.
     */
    @Nonnull
    @NonnullElements
    protected Map<String, String> getFilterColumnMapping() {
        // By default no filters are allowed, so any non-empty filter map fails in
        // buildFilterClause.
        return Collections.emptyMap();
    }

    /**
     * Returns the mapping between sort parameters defined in the API and and the database column names.
     * If a sort field is requested for which no mapping is defined within the map, then a
     * {@link IllegalStateException} is thrown.
     *
     * @return Map that maps sort parameters with database column names.
     */
    @Nonnull
    @NonnullElements
    protected Map<String, String> getSortColumnMapping() {
        // By default no sort fields are allowed, so any sort field causes buildSortClause to
        // throw.
        return Collections.emptyMap();
    }

    /**
     * Builds the filter clause (appended to SQL using <code>WHERE</code>) which will be used to filter resources.
     * A AND operator is used between the criteria parameters and values are compared in upper case.
     * Filter criteria fields that are not part of the column mapping cause an
     * {@link com.beldero.core.http.service.server.controller.InvalidRequestException} to be thrown.
     * <p/>
     * The following example criteria map query similar to
     * <pre>
     * SELECT id FROM MY_TABLE WHERE ID = 1 AND NAME = 'widget' AND ID_TYPE IN ('part', 'something');
     * </pre>
     *
     * <ul>
     *     <li>ID = 1</li>
     *     <li>NAME = "widget"</li>
     *     <li>ID_TYPE IN ("part", "something")</li>
     * </ul>
     *
     *
     * @param filters  The criteria (fields and values) which will be used in query filtering. The key is a field name whose
     *                 value is defined by the mapping provided by {@link #getFilterColumnMapping()}. The key's value is the
     *                 values used in the query. Multiple field values will translate into a "IN" query (see example above).
     * @param args the {@link MapSqlParameterSource} that will be populated with the filter values.
     * @return the filter clause to use in a prepared statement.
     */
    protected String buildFilterClause(final Multimap<String, String> filters, final MapSqlParameterSource args) {
        // A null or empty filter map gives an empty string, which leaves the SQL without a WHERE
        // clause.
        final StringBuilder clause = new StringBuilder();
        if (filters != null) {
            // This holds whether the filter criteria have started or not.
            boolean sectionStarted = false;
            for (String filterParam : filters.keySet()) {
                // Only mapped column names are placed in the SQL text; the values themselves
                // always go in as bind parameters.
                final String filterParamColumn = getFilterColumnMapping().get(filterParam);
                if (filterParamColumn == null) {
                    throw new InvalidRequestException(
                            "framework:request:param:invalid",
                            String.format("The following parameter should not be part of the request: %s", filterParam));
                }
                if (!sectionStarted) {
                    clause.append(" WHERE ");
                    sectionStarted = true;
                } else {
                    clause.append(" AND ");
                }
                // The column is uppercased and so are the values, so the comparison ignores case.
                clause.append("UPPER(" + filterParamColumn + ")");
                // The transform is a lazy view, so uppercasing happens each time the collection is
                // iterated.
                final Collection<String> values = Collections2.transform(filters.get(filterParam), new UpperCaseFunction<String, String>());
                if (values.size() == 1) {
                    // Only one value
                    clause.append(" = :" + filterParam.toUpperCase());
                    args.addValue(filterParam.toUpperCase(), values.iterator().next());
                } else {
                    // With two or more values, the collection is bound to one named parameter,
                    // which NamedParameterJdbcTemplate expands into the IN list.
                    clause.append(" IN (:" + filterParam.toUpperCase() + ")");
                    args.addValue(filterParam.toUpperCase(), values);
                }
            }

        }
        return clause.toString();
    }

    /**
     * Builds the sort clause (appended to SQL using <code>ORDER BY</code>) which will be used in query sorting.
     * If the list is empty or <code>null</code> then an empty string is returned.
     * Sort orders that are not part of the column mapping cause an {@link java.lang.IllegalStateException} to be thrown.
     * <p/>
     * The following example criteria map query similar to
     * <pre>
     * SELECT id FROM MY_TABLE ORDER BY ID DESC, NAME ASC;
     * </pre>
     *
     * <ul>
     *     <li>ID DESC</li>
     *     <li>NAME ASC</li>
     * </ul>
     *
     * @param sortFields The list of {@link com.beldero.core.http.service.core.SortCriteria.SortField}'s which will be used
     *                   in query sorting. This list represents sort precedence. Each {@link com.beldero.core.http.service.core.SortCriteria.SortField#getFieldName()}
     *                   will be mapped to a column in the target table.
     * @return the sort clause to use in a prepared statement.
     */
    protected String buildSortClause(final List<SortCriteria.SortField> sortFields) {
        // A null or empty list gives an empty string.
        final StringBuilder clause = new StringBuilder();
        if (sortFields != null) {
            // This holds whether the sort criteria have started or not.
            boolean sectionStarted = false;
            for (SortCriteria.SortField sf : sortFields) {
                if (!sectionStarted) {
                    clause.append(" ORDER BY ");
                    sectionStarted = true;
                } else {
                    clause.append(", ");
                }
                // The clause text has already been appended before this lookup, but the builder is
                // discarded when the exception is thrown.
                final String columnName = getSortColumnMapping().get(sf.getFieldName());
                if (columnName == null) {
                    throw new IllegalStateException("Unsupported sort parameter " + sf.getFieldName());

                }
                clause.append(columnName).append(" ");
                // Any order other than ASCENDING is written as DESC.
                if (sf.getSortOrder() == SortCriteria.Order.ASCENDING) {
                    clause.append("ASC");
                } else {
                    clause.append("DESC");
                }
            }

        }
        return clause.toString();
    }

    /**
     * Paginates the provided SQL based on the provided {@link com.beldero.core.http.service.core.Page}.
     * Paging will use the page size and offset.
     * Null or the default page {@link com.beldero.core.http.service.core.Page#ALL} will result in no pagination.
     *
     * @param sql The SQL which should be paginated
     * @param p   the {@link com.beldero.core.http.service.core.Page} which should define the page offset and size
     * @return The SQL that was provided with paging applied
     */
    protected String paginate(final String sql, final Page p) {
        if (p != null && p != Page.ALL) {
            // The offset is treated as a 1-based page number. For example, offset 3 with size 10
            // gives startRow 21 and endRow 31, so rows 21 through 30 are returned.
            final long startRow = (p.getOffset() - 1) * p.getSize() + 1; // ROWNUM SQL values are 1 indexed
            final long endRow = startRow + p.getSize();
            // The inner ROWNUM < endRow limits the rows before RNUM is filtered. Filtering on
            // ROWNUM >= directly would return no rows, because ROWNUM is assigned as rows pass the
            // filter.
            String queryFormat = "SELECT * FROM ( SELECT ROWNUM RNUM, Q.* from (%s) Q WHERE ROWNUM < %d) WHERE RNUM >= %d";
            final String query = String.format(queryFormat, sql, endRow, startRow);
            LOG.debug("Paginated SQL: {}", query);
            return query;
        } else {
            return sql;
        }
    }

    /**
     * Returns the next value from the configured sequence supplier.
     *
     * @return The next sequence value.
     * @see com.beldero.platform.legacy.SequenceSupplier
     */
    @Nonnull
    protected Long getNextSequenceValue() {
        // Throws NullPointerException if no supplier has been set.
        return this.sequenceSupplier.get();
    }

    /**
     * Retrieves all i18n strings with matching service ids using the provided sql. If no service ids are
     * provided than no i18n strings are retrieved. The sql provided must be parameterized and must include <code>:ids</code>
     * and <code>:realm</code> parameters.
     *
     * @param sql The SQL to use to retrieve the i18n strings. This SQL must be parameterized and must include <code>:ids</code>
     *            and <code>:realm</code> parameters.
     * @param ids All of the service ids whose i18n strings should be retrieved.
     * @return A list of all i18n string rows with a service id matching any of the provided <code>ids</code>.
     */
    protected List<InternationalString> getInternationalStrings(final String sql,
                                                                final Collection<String> ids) {
        return getInternationalStrings(getJdbcTemplate(), sql, ids);

    }

    /**
     * Sets the supplier of sequence values.
     *
     * @param supplier the sequence supplier
     */
    public void setSequenceSupplier(@Nonnull final SequenceSupplier supplier) {
        this.sequenceSupplier = supplier;
    }

    /**
     * Retrieves all i18n strings with matching service ids using the provided sql. If no service ids are
     * provided than no i18n strings are retrieved. The sql provided must be parameterized and must include <code>:ids</code>
     * and <code>:realm</code> parameters.
     *
     * @param jdbcTemplate the template used to run the query
     * @param sql The SQL to use to retrieve the i18n strings. This SQL must be parameterized and must include <code>:ids</code>
     *            and <code>:realm</code> parameters.
     * @param ids All of the service ids whose i18n strings should be retrieved.
     * @return A list of all i18n string rows with a service id matching any of the provided <code>ids</code>.
     */
    public static List<InternationalString> getInternationalStrings(final JdbcTemplate jdbcTemplate,
                                                                    final String sql,
                                                                    final Collection<String> ids) {
        // A null or blank sql, or no ids, returns an empty list without touching the database.
        if (ids == null || ids.isEmpty() || StringSupport.trimOrNull(sql) == null) {
            return new ArrayList<InternationalString>();
        }

        LOG.debug("Retrieving i18n strings for service ids {} using SQL {}", ids, sql);
        final MapSqlParameterSource args = new MapSqlParameterSource()
                .addValue("ids", ids)
                .addValue("realm", InvocationContext.getRealmId());
        return new NamedParameterJdbcTemplate(jdbcTemplate).query(sql, args, new RowMapper<InternationalString>() {
            @Override
            public InternationalString mapRow(final ResultSet rs, final int rowNum)
                    throws SQLException {
                final String serviceId = rs.getString("ID");
                final String lang = rs.getString("LANG");
                final String value = rs.getString("VALUE");
                return new InternationalString(serviceId, lang, value);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    public long count() {
        LOG.debug("Counting resources.");
        // Unboxing the Long result means a null count would throw NullPointerException.
        final long count =
                new NamedParameterJdbcTemplate(getJdbcTemplate()).queryForObject(
                        getResourceCountSql(), new MapSqlParameterSource().addValue("realm",
                        InvocationContext.getRealmId()), Long.class);
        LOG.debug("Total count of resources: {}", count);
        return count;
    }

    /**
     * {@inheritDoc}
     */
    public boolean exists(@Nonnull @NotEmpty final String id) {
        final MapSqlParameterSource args =
                new MapSqlParameterSource().addValue("id", id).addValue("realm", InvocationContext.getRealmId());
        LOG.debug("Checking if resource exists for id {}", id);
        // Any positive value returned by the exists SQL counts as existing.
        final boolean resourceExists =
                (new NamedParameterJdbcTemplate(getJdbcTemplate()).queryForObject(
                        getResourceExistsSql(), args, Long.class) > 0);
        LOG.debug("Resource with id {} exists? {}", id, resourceExists);
        return resourceExists;
    }

    /**
     * Returns the upper case value representation of input object.
     *
     * @param <F> from
     * @param <X> to
     */
    public class UpperCaseFunction<F, X> implements Function<F, X> {
        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("unchecked")
        @Override
        public X apply(final F input) {
            if (input == null) {
                return null;
            }
            // The unchecked cast holds only when X is String.
            return (X) (input.toString().toUpperCase());
        }
    }

}
