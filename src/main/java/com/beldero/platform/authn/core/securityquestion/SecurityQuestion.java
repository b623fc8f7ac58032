/*
 * A realm-scoped resource that pairs an owner reference with question text kept per language code.
 * Every setter returns the same instance so calls can be chained. setQuestion copies the caller's
 * map and getQuestion hands back a read-only view, so a caller cannot change the stored text
 * through either map. Equality and hashing use only the base resource identity, so owner and
 * question text play no part in them.
 */
package com.beldero.platform.authn.core.securityquestion;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * The resource representing a security question.
 *
 */
public class SecurityQuestion
		extends AbstractRealmScopedResource<SecurityQuestion>
{
	private static final long serialVersionUID = 332682303092812341L;

	/**
	 * The owner of this security question
	 */
	private ResourceReference owner;

	/**
	 * A map of a question's language code to its text.
	 */
	private Map<String, String> question;


	@Nullable
	public final ResourceReference getOwner()
	{
		return owner;
	}

	/**
	 * Sets the resource representing the owner
	 */
	@Nonnull
	public final SecurityQuestion setOwner(@Nonnull ResourceReference newOwner)
	{
		owner = newOwner;
		return this;
	}
	
	/**
	 * The owner type is stored as the lowercased enum name "person", the same value as the reader
	 * and writer's person type constant.
	 */
	@Nonnull
	public final SecurityQuestion setOwningPersonId(@Nonnull @NotEmpty String personId)
	{
		owner = new ResourceReference(personId, OwnerType.PERSON.name().toLowerCase());
		return this;
	}
	

	@Nullable
	public final Map<String, String> getQuestion()
	{
		if (question == null) {
			return null;
		}
		// The view wraps the current internal map, which is replaced only by setQuestion, so a
		// view taken earlier keeps showing the older map after a later setQuestion call.
		return Collections.unmodifiableMap(question);
	}

	@Nonnull
	public final SecurityQuestion setQuestion(@Nonnull Map<String, String> newQuestion)
	{
		this.question = new HashMap<>(newQuestion);
		return this;
	}

	
	@Override
	@Nonnull
	@NotEmpty
	public final String toString()
	{
		return populateToStringHelper(Objects.toStringHelper(this))
				.add("question",getQuestion())
				.add("owner", getOwner())
				.toString();
	}

	/**
	 * Uses the same identity as equals, so two questions with different text but the same resource
	 * identity hash alike.
	 */
	@Override
	public final int hashCode()
	{
		return getResourceIdentityHashCode();
	}

	@Override
	public final boolean equals(Object obj)
	{
		return isResourceIdentityEqual(SecurityQuestion.class,obj);
	}
}
