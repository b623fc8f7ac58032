package com.beldero.platform.legacy.event;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

/**
 * Defines all event types supported by the system.
 * 
 */
public enum SystemEventType {
	/**
	 * A type for events associated with the person resource.
	 */
	PERSON("svc:person"),

	/**
	 * A type for events associated with the group resource.
	 */
	GROUP("svc:group"),

	/**
	 * A type for events associated with the service resource.
	 */
	SERVICE("svc:service"),

	/**
	 * A type for events associated with the organization resource.
	 */
	ORGANIZATION("svc:organization");

	/**
	 * The event type.
	 */
	private final String eventType;

	/**
	 * Private constructor - Cannot instantiate an Enum.
	 */
	private SystemEventType(final String newEventType) {
		// Each constant maps to a fixed "svc:" prefixed string, and getEventType returns that
		// string rather than the constant name.
		this.eventType = newEventType;
	}

	/**
	 * Gets the event type.
	 * 
	 * @return the event type.
	 */
	@Nonnull
	@NotEmpty
	public String getEventType() {
		return this.eventType;
	}
}
