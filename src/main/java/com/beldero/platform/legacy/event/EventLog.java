package com.beldero.platform.legacy.event;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * A model representing an Event Log.
 * 
 */
public class EventLog implements Serializable {

	/**
	 * Java Serialization ID.
	 */
	private static final long serialVersionUID = -7563496882108187749L;

	/**
	 * The event ID.
	 */
	private long systemEventId;

	/**
	 * The event type.
	 */
	private String systemEventType;

	/**
	 * The date the event occurred.
	 */
	private long systemEventDate;

	/**
	 * The ID of the user who requested the change.
	 */
	private String requestorId;

	/**
	 * The ID of the user who's record was changed.
	 */
	private String subjectUserId;

	/**
	 * The ID of the organization who's record was changed.
	 */
	private String subjectOrganizationId;

	/**
	 * Notes for the event.
	 */
	private String notes;

	/**
	 * The realm code for the event.
	 */
	private String realm;

	/**
	 * Gets the event ID.
	 * 
	 * @return the event ID.
	 */
	public final long getSystemEventId() {
		// Defaults to 0 until set; equality and hashing depend on this value alone.
		return systemEventId;
	}

	/**
	 * Sets the event ID.
	 * 
	 * @param eventId
	 *            the event ID.
	 * @return this object for fluent chaining.
	 */
	public final EventLog setSystemEventId(final long eventId) {
		this.systemEventId = eventId;
		return this;
	}

	/**
	 * Gets the event type.
	 * 
	 * @return the event type.
	 */
	@Nullable
	public final String getSystemEventType() {
		return this.systemEventType;
	}

	/**
	 * Sets the event type.
	 * 
	 * @param type
	 *            the event type.
	 * @return this object for fluent chaining.
	 */
	@Nonnull
	public final EventLog setSystemEventType(@Nonnull @NotEmpty final String type) {
		// The non-empty rule on the parameter is only declared, the setter itself stores whatever
		// it is given.
		this.systemEventType = type;

		return this;
	}

	/**
	 * Gets the event type date.
	 * 
	 * @return the event type date.
	 */
	public final long getSystemEventDate() {
		return systemEventDate;
	}

	/**
	 * Sets the event date.
	 * 
	 * @param eventDate
	 *            the event date.
	 * @return this object for fluent chaining.
	 */
	public final EventLog setSystemEventDate(final long eventDate) {
		// The date is held as a plain long with no unit conversion here.
		this.systemEventDate = eventDate;
		return this;
	}

	/**
	 * Gets the event requestor ID.
	 * 
	 * @return the event requestor ID.
	 */
	@Nullable
	public final String getRequestorId() {
		return this.requestorId;
	}

	/**
	 * Sets the event requestor ID.
	 * 
	 * @param requestor
	 *            the event requestor ID.
	 * @return this object for fluent chaining.
	 */
	@Nonnull
	public final EventLog setRequestorId(@Nonnull @NotEmpty final String requestor) {
		this.requestorId = requestor;

		return this;
	}

	/**
	 * Gets the event subject user ID (the user who's record was changed).
	 * 
	 * @return the event subject user ID.
	 */
	@Nullable
	public final String getSubjectUserId() {
		return this.subjectUserId;
	}

	/**
	 * Sets the event subject user ID (the user who's record was changed).
	 * 
	 * @param subUserId
	 *            the event subject user ID.
	 * @return this object for fluent chaining.
	 */
	@Nonnull
	public final EventLog setSubjectUserId(@Nullable final String subUserId) {
		// Unlike the requestor, the subject user may be cleared to null.
		this.subjectUserId = subUserId;
		return this;
	}

	/**
	 * Gets the event subject organization ID.
	 * 
	 * @return the event subject organization ID.
	 */
	@Nullable
	public final String getSubjectOrganizationId() {
		return this.subjectOrganizationId;
	}

	/**
	 * Sets the event subject organization ID.
	 * 
	 * @param subOrganizationId
	 *            the organization ID.
	 * 
	 * @return this object for fluent chaining.
	 */
	@Nonnull
	public final EventLog setSubjectOrganizationId(@Nullable final String subOrganizationId) {
		this.subjectOrganizationId = subOrganizationId;
		return this;
	}

	/**
	 * Gets the event notes.
	 * 
	 * @return the event notes.
	 */
	@Nullable
	public final String getNotes() {
		return this.notes;
	}

	/**
	 * Sets the notes for the event.
	 * 
	 * @param notesNew
	 *            notes for the event.
	 * @return this object for fluent chaining.
	 */
	@Nonnull
	public final EventLog setNotes(@Nonnull @NotEmpty final String notesNew) {
		this.notes = notesNew;

		return this;
	}

	/**
	 * Gets the realm for the event.
	 * 
	 * @return the event realm.
	 */
	@Nullable
	public final String getRealm() {
		return this.realm;
	}

	/**
	 * Sets the realm for the event.
	 * 
	 * @param realmCode
	 *            event realm.
	 * @return this object for fluent chaining.
	 */
	@Nonnull
	public final EventLog setRealm(@Nonnull @NotEmpty final String realmCode) {
		this.realm = realmCode;

		return this;
	}

	/**
	 * Two logs are equal whenever their event IDs match, even if every other field differs, so
	 * unsaved logs that all still have ID 0 compare equal.
	 */
	@Override
	public final boolean equals(@Nonnull final Object obj) {
		if (null == obj) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		// Uses isInstance, so a subclass instance with the same ID is also equal, though the final
		// methods keep subclasses from overriding this.
		if (!(EventLog.class.isInstance(obj))) {
			return false;
		}
		final EventLog other = EventLog.class.cast(obj);

		return getSystemEventId() == other.getSystemEventId();
	}

	@Override
	public final int hashCode() {
		// Hashes only the ID, staying consistent with equals.
		return Objects.hashCode(getSystemEventId());
	}

	@Override
	@Nonnull
	@NotEmpty
	public final String toString() {
		// The notes and all IDs end up in the text, so anything logging this object prints them.
		return com.google.common.base.Objects.toStringHelper(this).add("systemEventId", this.systemEventId)
				.add("systemEventType", this.systemEventType).add("systemEventDate", this.systemEventDate)
				.add("requestorId", this.requestorId).add("subjectUserId", this.subjectUserId)
				.add("subjectOrganizationId", this.subjectOrganizationId).add("notes", this.notes)
				.add("realm", this.realm).toString();
	}
}
