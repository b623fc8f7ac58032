package com.beldero.platform.user.client.person;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.Person;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

/**
 * Client for person lifecycle commands. Each command returns a future that completes with no value
 * on success and fails with a ServiceException; none of the calls block the caller.
 */
public interface PersonClient extends ResourceClient<Person>  {

	/**
	 * Activate a {@link Person} resource with the given identifier.
	 * @param personId  The {@link Person} resource's identifier. Must not be {@code null} or empty.
	 * @param httpContext  Allows for customizing the HTTP request. Must not be {@code null}.
	 */
	public CheckedFuture<Void, ServiceException> activate(@Nonnull @NotEmpty String personId, @Nonnull HttpContext httpContext);

	/**
	 * Suspend a {@link Person} resource with the given identifier.
	 * @param personId  The {@link Person} resource's identifier. Must not be {@code null} or empty.
	 * @param httpContext  Allows for customizing the HTTP request. Must not be {@code null}.
	 */
	public CheckedFuture<Void, ServiceException> suspend(@Nonnull @NotEmpty String personId, @Nonnull HttpContext httpContext);

	/**
	 * Unsuspend a {@link Person} resource with the given identifier.
	 * @param personId  The {@link Person} resource's identifier. Must not be {@code null} or empty.
	 * @param httpContext  Allows for customizing the HTTP request. Must not be {@code null}.
	 */
	public CheckedFuture<Void, ServiceException> unsuspend(@Nonnull @NotEmpty String personId, @Nonnull HttpContext httpContext);
}
