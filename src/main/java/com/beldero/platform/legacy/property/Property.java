/*
 * Immutable value for one property row: name, value, context code, an optional application and a
 * millisecond fetch time. Two instances are equal when name and context code match, whatever their
 * value, application or fetch time, and hashCode uses the same two fields, so the pair acts as the
 * row's identity.
 */
package com.beldero.platform.legacy.property;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

public class Property {

	private final String name;
	private final String value;
	private final String contextCode;
	private final String application;
	/**
	 * Milliseconds since the epoch as given by the caller; the cache service passes the current
	 * time when the row is mapped.
	 */
	private final long fetchInstant;
	
	public Property(
			@Nonnull final @NotEmpty String propertyName,
			@Nonnull final @NotEmpty String propertyValue,
			@Nonnull final @NotEmpty String context,
			final long fetched) {
		// Leaves the application null.
		this(propertyName, propertyValue, context, null, fetched);
	}

	public Property(
			@Nonnull final @NotEmpty String propertyName,
			@Nonnull final @NotEmpty String propertyValue,
			@Nonnull final @NotEmpty String context,
			final String app,
			final long fetched) {
		this.name = propertyName;
		this.value = propertyValue;
		this.contextCode = context;
		this.application = app;
		this.fetchInstant = fetched;
	}

	@Nonnull
	@NotEmpty
	public String getPropertyName() {
		return name;
	}

	@Nonnull
	@NotEmpty
	public String getPropertyValue() {
		return value;
	}

	@Nonnull
	@NotEmpty
	public String getContextCode() {
		return contextCode;
	}
	
	@Nullable
	public String getApplication(){
		return this.application;
	}

	public long getFetchInstant() {
		return fetchInstant;
	}

	public String toString() {
		return Objects.toStringHelper(getClass()).
				add("name", this.name).
				add("value", this.value).
				add("context", this.contextCode).
				add("application", this.application).
				add("fetched", this.fetchInstant).
				toString();
	}

	public int hashCode() {
		// Built from the same two fields that equals compares, so equal instances share a hash.
		return Objects.hashCode(new Object[] { this.name, this.contextCode });
	}

	public boolean equals(final Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof Property)) {
			return false;
		}
		final Property that = (Property) obj;
		return Objects.equal(this.name, that.name)
				&& Objects.equal(this.contextCode, that.contextCode);
	}
}
