/*
 * Declares the client type for security question resources, adding nothing to ResourceClient.
 */
package com.beldero.platform.authn.client.securityquestion;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.platform.authn.core.securityquestion.SecurityQuestion;

public interface SecurityQuestionClient extends ResourceClient<SecurityQuestion> {
}
