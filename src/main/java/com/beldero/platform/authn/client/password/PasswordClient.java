package com.beldero.platform.authn.client.password;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.Password;
import com.beldero.platform.authn.core.password.PasswordBatchUpdateRequest;
import com.beldero.platform.authn.core.password.UpdateMode;
import com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationRequest;
import com.beldero.platform.authn.core.password.authenticate.PasswordAuthenticationResponse;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.concurrent.TimeUnit;

import org.apache.http.protocol.HttpContext;

/**
 * Provides the operations to interact with the Password service.
 *
 */
public interface PasswordClient extends ResourceClient<Password> {




    /**
     * Gets the password by it's id.
     *
     * @param passwordId The ID of the password to get.
     * @param httpContext - the request context
     * @return CheckedFuture<Password,ServiceException>
     */
    @Nonnull
    CheckedFuture<Password, ServiceException> getPassword(@Nonnull String passwordId,
                                                          @Nonnull HttpContext httpContext);

    /**
     * Updates (replaces) the password from the password provided.
     *
     * @param password  The password to update.
     * @param updateMode - decides whether to update password policy id,
     *                    authn policy id or both
     * @param httpContext - the request context
     * @return CheckedFuture<Password,ServiceException>
     */
    @Nonnull
    CheckedFuture<Password, ServiceException> updatePassword(@Nonnull Password password,
                                                             @Nonnull UpdateMode updateMode,
                                                             @Nonnull HttpContext httpContext);

    /**
     * Expires the password provided.
     *
     * @param passwordId - The ID of the password to expire.
     * @param httpContext - the request context
     * @return CheckedFuture<Password,ServiceException>
     */
    @Nonnull
    CheckedFuture<Password, ServiceException> expirePassword(@Nonnull String passwordId,
                                                             @Nonnull HttpContext httpContext);
    /**
     * Locks the password provided.
     *
     * @param passwordId - The ID of the password to lock.
     * @param httpContext - the request context
     * @return CheckedFuture<Password,ServiceException>
     */
    @Nonnull
    CheckedFuture<Password, ServiceException> lockPassword(@Nonnull final String passwordId,
                                                           @Nonnull HttpContext httpContext);

 /**
     * Locks the password provided for a specific duration.
     *
     * @param passwordId   The ID of the password to lock.
     * @param lockInterval The interval to lock.
     * @param lockUnit     The unit of time for the interval to lock.
     * @param httpContext - the request context
     * @return CheckedFuture<Password,ServiceException>
     */
     @Nonnull
    CheckedFuture<Password, ServiceException> lockPassword(@Nonnull final String passwordId,
                                                           @Nonnull final long lockInterval,
                                                           @Nonnull final TimeUnit lockUnit,
                                                           @Nonnull HttpContext httpContext);

    /**
     * Unlocks the password provided.
     *
     * @param passwordId The ID of the password to unlock.
     * @param httpContext - the request context
     * @return CheckedFuture<Password,ServiceException>
     */
    @Nonnull
    CheckedFuture<Password, ServiceException> unlockPassword(@Nonnull String passwordId,
                                                             @Nonnull HttpContext httpContext);

    /**
     * Authenticate.
     *
     * @param passwordAuthenticationRequest the password authentication request
     * @param httpContext                   the http context
     * @return future object of the authentication response.
     */
    @Nonnull
    CheckedFuture<PasswordAuthenticationResponse, ServiceException> authentication(@Nonnull PasswordAuthenticationRequest passwordAuthenticationRequest, @Nonnull HttpContext httpContext);


    /**
     * Batch update auth policy id.
     *
     * @param batchUpdateRequest the batch update request
     * @param httpContext        the http context
     * @return the checked future
     */
    @Nonnull
    CheckedFuture<Void, ServiceException> batchUpdateAuthnPolicyIds(@Nonnull PasswordBatchUpdateRequest batchUpdateRequest,
                                                                    @Nonnull HttpContext httpContext);


    /**
     * Batch update password policy id.
     *
     * @param batchUpdateRequest the batch update request
     * @param httpContext        the http context
     * @return the checked future
     */
    @Nonnull
    CheckedFuture<Void, ServiceException> batchUpdatePasswordPolicyIds(@Nonnull PasswordBatchUpdateRequest batchUpdateRequest,
                                                                       @Nonnull HttpContext httpContext);

}
