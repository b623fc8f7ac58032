package com.beldero.platform.authn.client.password.policy;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.authn.core.password.policy.Operation;
import com.beldero.platform.authn.core.password.policy.PasswordPolicy;
import com.beldero.platform.authn.core.password.validation.PasswordValidationResponse;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.EnumSet;

import org.apache.http.protocol.HttpContext;

/**
 * Client for performing password policy management operations.
 */
public interface PasswordPolicyClient
        extends ResourceClient<PasswordPolicy> {

    /**
     * Validates a user ID and password against the password policy.
     * 
     * @param passwordPolicyId
     *            ID of the password policy to validate against, may not be null
     *            or empty
     * @param password
     *            password to validate, may not be null or empty
     * @param userId
     *            ID of the user, may be null
     * @param operations
     *            scope of operations to validate for
     * @param context
     *            http context
     * @return future result of the operation
     */
    @Nonnull
    CheckedFuture<PasswordValidationResponse, ServiceException> validatePassword(
            @Nonnull @NotEmpty String passwordPolicyId,
            @Nonnull @NotEmpty String password, @Nullable String userId,
            @Nonnull @NotEmpty EnumSet<Operation> operations,
            @Nonnull HttpContext context);
}
