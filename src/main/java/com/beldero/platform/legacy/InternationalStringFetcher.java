/*
 * Runs one query on the calling executor's thread and returns every translation row for the given
 * ids as InternationalString objects. The hierarchy DAO submits two of these, one with the name
 * SQL and one with the description SQL, so the two lookups run in parallel. The realm is read from
 * InvocationContext only when call runs, on whichever thread runs it, not when the fetcher is
 * built.
 */
package com.beldero.platform.legacy;

import com.beldero.core.http.service.core.InvocationContext;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public final class InternationalStringFetcher implements Callable<List<InternationalString>> {
        private final String sql;
        private final List<String> ids;
        private final JdbcTemplate jdbcTemplate;


         private final Logger log =
                LoggerFactory.getLogger(InternationalStringFetcher.class);

        /**
         * Only stores the references; no database work happens until call.
         */
        public InternationalStringFetcher(@Nonnull JdbcTemplate newJdbcTemplate, @Nonnull @NotEmpty final String newSql, @Nonnull @NotEmpty final List<String> newIds) {
            sql = newSql;
            ids = newIds;
            jdbcTemplate = newJdbcTemplate;
        }

        @Override
        public List<InternationalString> call() throws Exception {
            // A null or empty id list yields a new empty list and no query is run.
            if (ids == null || ids.isEmpty()) {
                return new ArrayList<InternationalString>();
            }

            log.debug("Retrieving i18n strings for ids {} using SQL {}", ids, sql);
            // The SQL must use the :ids and :realm names; NamedParameterJdbcTemplate expands the
            // ids list into a comma-separated value list.
            final MapSqlParameterSource args = new MapSqlParameterSource()
                    .addValue("ids", ids)
                    .addValue("realm", InvocationContext.getRealmId());
            return new NamedParameterJdbcTemplate(jdbcTemplate).query(sql, args, new RowMapper<InternationalString>() {

                @Override
                public InternationalString mapRow(final ResultSet rs, final int rowNum)
                        throws SQLException {
                    // Each row needs ID, LANG and VALUE columns; ID becomes the entity id that
                    // callers group rows by.
                    final String serviceId = rs.getString("ID");
                    final String lang = rs.getString("LANG");
                    final String value = rs.getString("VALUE");
                    return new InternationalString(serviceId, lang, value);
                }
            });
        }


    }
