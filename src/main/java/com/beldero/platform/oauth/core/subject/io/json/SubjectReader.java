/*
 * Reads a Subject from JSON of the subject media type. readResource adds nothing beyond the
 * superclass, so only the fields the superclass handles are filled, starting from the empty
 * Subject that createResource returns.
 */
package com.beldero.platform.oauth.core.subject.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.oauth.core.JsonpSupport;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.domain.Subject;
import com.google.common.net.MediaType;

import javax.json.JsonObject;

public class SubjectReader extends AbstractRealmScopedResourceReader<Subject> {

    @Nonnull
    protected Subject readResource(@Nonnull MediaType mediaType,
                                   @Nonnull JsonObject json) {
        return super.readResource(mediaType, json);
    }

    @Nonnull
    protected Subject createResource(@Nonnull MediaType mediaType) {
        return new Subject();
    }

    public boolean isReadable(@Nonnull MediaType mediaType) {
        return JsonpSupport.isMediaTypeSame(SupportedMediaType.SUBJECT_MT, mediaType);
    }

    @Nonnull
    public Class getResourceType() {
        return Subject.class;
    }
}
