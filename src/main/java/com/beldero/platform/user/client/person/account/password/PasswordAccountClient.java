/*
 * Declares the password-account client, whose extra persist takes the owning person's id apart
 * from the account, because the account's URL is built from that id.
 */
package com.beldero.platform.user.client.person.account.password;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.account.password.PasswordAccount;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

public interface PasswordAccountClient extends ResourceClient<PasswordAccount> {
	public CheckedFuture<PasswordAccount,ServiceException> persist(@Nonnull @NotEmpty String personId, @Nonnull PasswordAccount passwordAccount, @Nonnull HttpContext httpContext);

}
