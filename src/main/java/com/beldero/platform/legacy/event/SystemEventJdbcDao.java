/*
 * Writes one EventLog row by first drawing an id from a database sequence, then running a single
 * named-parameter insert whose subqueries map external user and organization ids to internal ones.
 * It returns that id as a string. The sequence is read before the insert so the id is known up
 * front, and a failed insert still uses up that sequence value. The row's date comes from the
 * database's sysdate, not from the EventLog's systemEventDate, which is never bound.
 */
package com.beldero.platform.legacy.event;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * A Spring JDBC Data Access Object implementation for the system event log.
 * 
 */
public final class SystemEventJdbcDao extends JdbcDaoSupport implements SystemEventDao {

	/**
	 * The master sequence SQL.
	 */
	private static final String SQL_GET_NEXT_SEQUENCE_VALUE = "SELECT CRS_MASTER_SEQ.NEXTVAL FROM DUAL";

	/**
	 * The event log SQL Insert.
	 */
	private static final String SQL_INSERT_SYSTEM_EVENT = 
			"INSERT INTO EVENT_LOG (SYSTEM_EVENT_ID, SYSTEM_EVENT_TYPE, "
			+ "SYSTEM_EVENT_DATE, ACTOR_USER_ID, SUBJECT_USER_ID, SUBJECT_ORG_ID, NOTES, REALM_CODE) "
			+ "VALUES (:systemEventId, :systemEventType, " + "sysdate, " 
			+ "(SELECT NVL(MAX(USER_ID),0) FROM USERS "
					+ "WHERE GBL_COV_USER_ID = :requestorId), "
			+ "(SELECT USER_ID FROM USERS " + "WHERE GBL_COV_USER_ID = :subjectUserId), "
			+ "(SELECT ORGANIZATION_ID FROM ORGANIZATIONS "
			+ "WHERE GBL_COV_ORG_ID = :subjectOrgId), "
			+ "(SELECT CASE WHEN COUNT(USER_ID) = 0 THEN CONCAT(CONCAT(:notes, "
			+ "', Original Actor: '), :requestorId) "
			+ " ELSE :notes END AS USER_ID FROM USERS "
			+ "WHERE GBL_COV_USER_ID = :requestorId), " + ":realmCode)";

	/**
	 * A class level logger.
	 */
	private final Logger log = LoggerFactory.getLogger(SystemEventJdbcDao.class);

	/**
	 * Gets the next sequence value from the CRS master sequence.
	 * 
	 * @return the next sequence value.
	 */
	@Nonnull
	protected Long getNextSequenceValue() {
		// Spring's queryForObject expects exactly one row and throws if the query returns any
		// other number of rows.
		return getJdbcTemplate().queryForObject(SQL_GET_NEXT_SEQUENCE_VALUE, Long.class);
	}

	@Override
	@Nonnull
	@NotEmpty
	public String insertSystemEvent(@Nonnull final EventLog eventLog) {

		log.debug("Creating a new system event in the system with type: {}", eventLog.getSystemEventType());
		final Long systemEventId = getNextSequenceValue();

		final MapSqlParameterSource args = new MapSqlParameterSource();
		args.addValue("systemEventId", systemEventId);
		args.addValue("systemEventType", eventLog.getSystemEventType());
		// This one value feeds three places in the SQL. If no user matches it, NVL(MAX(...)) makes
		// the actor id 0 and the notes get the requestor appended. For example, notes "Reset" with
		// an unmatched requestor "abc" are stored as "Reset, Original Actor: abc".
		args.addValue("requestorId", eventLog.getRequestorId());
		// If no row matches, the scalar subqueries for the subject user and organization store
		// null.
		args.addValue("subjectUserId", eventLog.getSubjectUserId());
		args.addValue("subjectOrgId", eventLog.getSubjectOrganizationId());
		args.addValue("notes", eventLog.getNotes());
		args.addValue("realmCode", eventLog.getRealm());

		// insert the event log
		final int updateCount = new NamedParameterJdbcTemplate(getJdbcTemplate()).update(SQL_INSERT_SYSTEM_EVENT,
				args);

		// Any count other than exactly one row is treated as a failure.
		if (1 != updateCount) {
			throw new IllegalStateException("Expected update count of 1 but got " + updateCount);
		}

		log.debug("Successfully created a new system event with id: {}", systemEventId);

		// Returns the sequence value as a decimal string, for example 1042 becomes "1042".
		return String.valueOf(systemEventId);
	}
}
