/*
 * Contract for a reloadable cache of property rows that can be listed by name or resolved to the
 * single row that applies to a given context.
 */
package com.beldero.platform.legacy.property;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.google.common.base.Optional;

public interface PropertyCacheService {

	void reloadCache();

	@Nonnull
	@NonnullElements
	Iterable<Property> getPropertyByName(@Nonnull @NotEmpty String propertyName);

	@Nonnull
	Optional<Property> getEffectiveProperty(
			@Nonnull @NotEmpty String propertyName,
			@Nonnull @NotEmpty String contextCode);

}
