/*
 * Supplies Long values by querying the DataSource given at construction, using the JdbcTemplate
 * that JdbcDaoSupport builds from it.
 */
package com.beldero.platform.legacy;

import com.beldero.core.support.constraint.Nonnull;

import javax.sql.DataSource;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class SequenceSupplierImpl extends JdbcDaoSupport
        implements
            SequenceSupplier {

    private static final String SQL_GET_MASTER_SEQUENCE = "SELECT CRS_MASTER_SEQ.NEXTVAL FROM DUAL";

    public SequenceSupplierImpl(@Nonnull DataSource dsource) {
        super.setDataSource(dsource);
    }
    @Override
    public Long get() {
        // Each call runs NEXTVAL, so it draws a new sequence value even if the caller discards it.
        return super.getJdbcTemplate().queryForObject(SQL_GET_MASTER_SEQUENCE, Long.class);

    }

}
