/*
 * Marks the client for Subject resources as a plain ResourceClient of Subject.
 */
package com.beldero.platform.oauth.client.subject;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.platform.oauth.core.domain.Subject;

public interface SubjectClient extends ResourceClient<Subject> {
}
