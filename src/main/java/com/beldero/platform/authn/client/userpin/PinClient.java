/*
 * Declares two Boolean checks on the PIN resource, added to the generic Pin resource client:
 * validating a PIN for an id, and testing whether a PIN exists for an id.
 */
package com.beldero.platform.authn.client.userpin;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.userpin.Pin;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

public interface PinClient extends
	ResourceClient<Pin> {
	
	/**
	 * The id, pin and requestor are sent together, and the future's Boolean is the answer read
	 * from the reply.
	 */
	@Nonnull
	public CheckedFuture<Boolean, ServiceException>
		validatePIN(@Nonnull @NotEmpty String id
			, @Nonnull @NotEmpty String pin
			, @Nonnull @NotEmpty String requestor
			,@Nonnull HttpContext httpContext);
	
	@Nonnull
	public CheckedFuture<Boolean, ServiceException>
		isExisting(@Nonnull @NotEmpty String id,@Nonnull HttpContext httpContext);

}
