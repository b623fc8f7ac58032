/*
 * Builds a password client: it copies the base builder settings onto a new client and attaches one
 * endpoint per operation, all rooted at the service base URL. Templates with variables (get by id,
 * update, expire, lock, unlock) are passed as UriTemplate objects for the client to fill on each
 * call. The authentication endpoint and the two batch update endpoints have no variables, so they
 * are expanded once here into plain URL strings. Template and expansion errors are thrown from
 * build as unchecked exceptions.
 */
package com.beldero.platform.authn.client.password;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.net.MediaType;

public final class PasswordClientBuilder extends BaseResourceClientBuilder<PasswordClientBuilder, PasswordClientImpl> {
    @Override
    protected String getResourceCollectionPath() {
        // Used by the get-by-id and update templates below, and also reported to the base builder
        // through this override.
        return "/passwords";
    }

    @Override
    protected MediaType getResourceRepresentation() {
        return MediaType.parse(SupportedMediaType.PASSWORD_MT.value());
    }

    /**
     * Task paths sit under /passwords/tasks; the client receives them only as parts of the
     * templates and URLs built in build().
     */
    protected String getExpirePasswordPath() {
        return "/passwords/tasks/expire";
    }
    protected String getLockPasswordPath() {
        return "/passwords/tasks/lock";
    }

    protected String getUnlockPasswordPath() {
        return "/passwords/tasks/unlock";
    }

    protected String getAuthenticationPath() {
        return "/passwords/tasks/authenticate";
    }

    protected String getBatchUpdateAuthnPolicyIdsPath() {
        return "/passwords/tasks/batch/update";
    }

    /**
     * Differs from the authn policy batch path only by the trailing /password segment.
     */
    protected String getBatchUpdatePasswordPolicyIdsPath() {
        return "/passwords/tasks/batch/update/password";
    }

    @Override
    public PasswordClientImpl build() {
        PasswordClientImpl passwordClient = populateBaseBuilder(new PasswordClientImpl());

        try {
            // Expands as {base}/passwords{/id}; id p1 gives {base}/passwords/p1.
            UriTemplate getByIdEndpointTemplate =
                    UriTemplate.buildFromTemplate(getServiceBaseUrl()).
                            literal(getResourceCollectionPath()).path(UriTemplateBuilder.var("id")).build();

            passwordClient.setGetByIdEndpointTemplate(getByIdEndpointTemplate);

            // Adds the mode query variable; id p1 with mode m gives {base}/passwords/p1?mode=m.
            final UriTemplate updatePasswordTemplate = UriTemplate.buildFromTemplate(getServiceBaseUrl())
                                        .literal(getResourceCollectionPath()).path(UriTemplateBuilder.var("id")).query("mode").build();


            passwordClient.setUpdatePasswordTemplate(updatePasswordTemplate);

            // The expire, lock and unlock templates take the password id as the "subject" query
            // variable, for example {base}/passwords/tasks/unlock{?subject}; lock adds the
            // "duration" in milliseconds: {base}/passwords/tasks/lock{?subject,duration}.
            final UriTemplate expirePasswordTemplate = UriTemplate.buildFromTemplate(getServiceBaseUrl())
                                            .literal(getExpirePasswordPath()).query("subject").build();

            passwordClient.setExpirePasswordTemplate(expirePasswordTemplate);

            final UriTemplate lockPasswordTemplate = UriTemplate.buildFromTemplate(getServiceBaseUrl())
                                        .literal(getLockPasswordPath()).query("subject", "duration").build();


            passwordClient.setLockPasswordTemplate(lockPasswordTemplate);

            final UriTemplate unlockPasswordTemplate = UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal(getUnlockPasswordPath()).query("subject").build();


            passwordClient.setUnlockPasswordTemplate(unlockPasswordTemplate);

            // Expanded here because the template has no variables, so the client stores a finished
            // URL string; the same holds for the two batch endpoints below.
            passwordClient.setAuthenticationEndpoint(UriTemplate.buildFromTemplate(getServiceBaseUrl())
                                            .literal(getAuthenticationPath()).build().expand());

            passwordClient.setBatchUpdateAuthnPolicyIdsEndpoint(UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal(getBatchUpdateAuthnPolicyIdsPath()).build().expand());

            passwordClient.setBatchUpdatePasswordPolicyIdsEndpoint(UriTemplate.buildFromTemplate(getServiceBaseUrl())
                    .literal(getBatchUpdatePasswordPolicyIdsPath()).build().expand());


            return passwordClient;
        } catch (MalformedUriTemplateException muve) {
            // A base URL that cannot be parsed as a template fails the build with an unchecked
            // wrapper.
            throw new RuntimeException(muve);
        }
        catch(VariableExpansionException vee){
            throw new IllegalStateException("Error rendering authentication endpoint", vee);
        }
    }
}
