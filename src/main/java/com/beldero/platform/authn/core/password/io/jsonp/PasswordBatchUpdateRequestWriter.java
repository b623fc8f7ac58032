/*
 * Writes a PasswordBatchUpdateRequest as JSON for the batch-request media type, using the same
 * property names the batch reader parses. writeResource extends the base writer's builder with the
 * request instant. When present, it also adds the authentication-policy and password-policy
 * multimaps, each rendered as an object that maps a policy id to an array of subjects. isWritable
 * decides by media type alone.
 */
package com.beldero.platform.authn.core.password.io.jsonp;

import com.beldero.core.http.service.core.io.jsonp.AbstractResourceWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.authn.core.password.PasswordBatchUpdateRequest;
import com.beldero.platform.authn.core.util.JsonpSupport;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.collect.Multimap;
import com.google.common.net.MediaType;

import java.util.Collection;
import java.util.Iterator;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/**
 * {@link EntityWriter} implementation responsible for handling instances of class {@link PasswordBatchUpdateRequest}. Thread-Safe.
 * 
 */
public class PasswordBatchUpdateRequestWriter extends AbstractResourceWriter<PasswordBatchUpdateRequest> {


    /** {@inheritDoc} */
    @Nonnull @Override protected JsonObjectBuilder writeResource(@Nonnull MediaType mt, @Nonnull PasswordBatchUpdateRequest passwordReq) {
        // Properties the base writer put in the builder stay; the request instant is then written
        // unconditionally, and the two maps are written only when their getters return non-null.
        JsonObjectBuilder builder = super.writeResource(mt, passwordReq);
        
        //populate requestInstant
        builder.add(PasswordConstants.REQ_INSTANT_PROP,passwordReq.getRequestInstant());
        
        //populate authn policy id + subjects
        if (passwordReq.getAuthnPolicyIdSubjects() != null) {
            // A null multimap leaves its property out entirely, while an empty one still writes an
            // empty object, since the loop adds nothing to the entry builder.
            JsonObjectBuilder authnEntryBuilder = Json.createObjectBuilder();
            JsonArrayBuilder subjectBuilder = Json.createArrayBuilder();
            Multimap<String, String> authnPolicyIdMap = passwordReq.getAuthnPolicyIdSubjects();
            // Each key's subjects become one array under that key; for example, a multimap
            // {p1=[alice, bob]} gives "authnPolicyIdSubjects": {"p1": ["alice", "bob"]}, the shape
            // the reader parses back.
            for (Iterator<String> keyIterator = authnPolicyIdMap.keySet().iterator(); keyIterator.hasNext();) {
                final String key = keyIterator.next();
                Collection<String> subjects = authnPolicyIdMap.get(key);
                for (String subject : subjects) {
                    subjectBuilder.add(subject);
                }
                authnEntryBuilder.add(key,subjectBuilder);
            }
            builder.add(PasswordConstants.AUTHN_POLICYID_SUBJECTS, authnEntryBuilder);
        }
        
        //populate password policy id + subjects
        if (passwordReq.getPasswordPolicyIdSubjects() != null) {
            // This uses the same layout as the authentication section, stored under the
            // password-policy property name.
            JsonObjectBuilder passwordEntryBuilder = Json.createObjectBuilder();
            JsonArrayBuilder subjectBuilder = Json.createArrayBuilder();
            Multimap<String, String> passwordPolicyIdMap = passwordReq.getPasswordPolicyIdSubjects();
            for (Iterator<String> keyIterator = passwordPolicyIdMap.keySet().iterator(); keyIterator.hasNext();) {
                final String key = keyIterator.next();
                Collection<String> subjects = passwordPolicyIdMap.get(key);
                for (String subject : subjects) {
                    subjectBuilder.add(subject);
                }
                passwordEntryBuilder.add(key,subjectBuilder);
            }
            builder.add(PasswordConstants.PASSWORD_POLICYID_SUBJECTS, passwordEntryBuilder);
        }
        
        return builder;
    }

    /** {@inheritDoc} */
    @Nonnull  public Class<PasswordBatchUpdateRequest> getResourceType() {
        return PasswordBatchUpdateRequest.class;
    }
    
    /**
     * Only the media type decides; the class argument is not checked, so any class is reported
     * writable under the batch request media type.
     */
    public boolean isWritable(@Nonnull Class klass, @Nonnull MediaType mediaType) {
        return JsonpSupport.isMediaTypeSame(
                SupportedMediaType.PASSWORD_BATCH_REQUEST_MT, mediaType);
    }

}
