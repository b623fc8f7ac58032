package com.beldero.platform.authn.client.account.securityquestion;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.account.securityquestion.SecurityQuestionAccount;
import com.google.common.util.concurrent.CheckedFuture;

import org.apache.http.protocol.HttpContext;

/**
 * Client interface for security question authentication personNetworkAccount resource
 */
public interface SecurityQuestionAccountClient extends ResourceClient<SecurityQuestionAccount> {


    /**
     * Add or Update security question account
     *
     * @param personId    - id of person
     * @param authAccount - the security question account
     * @param httpContext - the request context
     * @return Future object of resource representation
     */
    @Nonnull
    CheckedFuture<SecurityQuestionAccount, ServiceException> persist(@Nonnull @NotEmpty String personId,
                                                                     @Nonnull @NotEmpty SecurityQuestionAccount authAccount,
                                                                     @Nonnull HttpContext httpContext);

}
