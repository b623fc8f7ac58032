package com.beldero.platform.legacy.event;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

/**
 * A data access interface used to insert a system event into the system event log.
 * 
 */
public interface SystemEventDao {
	/**
	 * Returns the generated event ID as a string, never the ID held in the passed log.
	 */
	@Nonnull
	@NotEmpty
	String insertSystemEvent(@Nonnull EventLog eventLog);
}
