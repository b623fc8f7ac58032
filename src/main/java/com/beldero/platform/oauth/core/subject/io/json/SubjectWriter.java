/*
 * Writes a Subject for the subject media type. It overrides no write logic, so only the
 * superclass's properties are written, and the class argument to isWritable is ignored.
 */
package com.beldero.platform.oauth.core.subject.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.oauth.core.JsonpSupport;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.domain.Subject;
import com.google.common.net.MediaType;

public class SubjectWriter extends AbstractRealmScopedResourceWriter<Subject> {

    public boolean isWritable(@Nullable Class clazz, @Nonnull MediaType mediaType) {
        return JsonpSupport.isMediaTypeSame(SupportedMediaType.SUBJECT_MT, mediaType);
    }

    @Nonnull
    public Class getResourceType() {
        return Subject.class;
    }
}
