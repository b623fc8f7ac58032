/*
 * Turns a JSON object into a PasswordBatchUpdateRequest for the batch-request media type that
 * isReadable accepts. readResource takes the request from the base reader and adds three things:
 * the request instant and two maps from a policy identifier to subject strings, one for
 * authentication policies and one for password policies. Each map is a JSON object whose keys are
 * policy ids and whose values are arrays of strings. Every usable string becomes one id and
 * subject pair on the request. createResource returns a new, empty request on every call.
 */
package com.beldero.platform.authn.core.password.io.jsonp;

import com.beldero.core.http.service.core.io.jsonp.AbstractResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.authn.core.password.PasswordBatchUpdateRequest;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.util.Iterator;

import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * Thread-Safe.
 * 
 */
public class PasswordBatchUpdateRequestReader extends AbstractResourceReader<PasswordBatchUpdateRequest> {

    /**
     * {@inheritDoc}
     */
    @Nonnull @Override protected PasswordBatchUpdateRequest readResource(@Nonnull MediaType mt, @Nonnull JsonObject json) {
        // Whatever the base reader already set on the request is kept; the steps below only add
        // the batch-specific properties to it.
        final PasswordBatchUpdateRequest passwordUpdateReq = super.readResource(mt, json);

        //first extract requestInstant
        JsonNumber numberProperty = json.getJsonNumber(PasswordConstants.REQ_INSTANT_PROP);
        // The instant is optional; when it is absent the request keeps the instant it already had.
        // longValue truncates a fraction, so 1700.9 gives 1700, and a non-number value makes
        // getJsonNumber throw ClassCastException.
        if (numberProperty != null) {
            passwordUpdateReq.setRequestInstant(numberProperty.longValue());
        }
        
        //now extract authn policy id + subjects
        JsonObject authnIdSubjectsProperty = json.getJsonObject(PasswordConstants.AUTHN_POLICYID_SUBJECTS);
        if (authnIdSubjectsProperty != null) {
            // Expected shape: {"authnPolicyIdSubjects": {"p1": ["alice", "bob"]}} yields the pairs
            // (p1, alice) and (p1, bob), so one policy id can carry many subjects.
            final Iterator<String> keyIterator = authnIdSubjectsProperty.keySet().iterator();
            while (keyIterator.hasNext()) {
                final String key = keyIterator.next();
                if (key == null) {
                    continue;
                }
                // getJsonArray throws ClassCastException when a key maps to anything but an array,
                // JSON null included, so one bad entry fails the whole read.
                final JsonArray subjects = authnIdSubjectsProperty.getJsonArray(key);
                for (JsonValue subject : subjects) {
                    // The cast assumes string elements; a number or object inside the array raises
                    // ClassCastException before the emptiness check runs.
                    if (JsonpSupport.isJsonStringPropertyEmptyOrNull((JsonString)subject)) {
                        continue;
                    }
                    // The value passes through StringSupport.trimOrNull, and only a non-null
                    // result is added to the request.
                    final String subjectValue=StringSupport.trimOrNull(((JsonString)subject).getString());
                    if (subjectValue != null) {
                        passwordUpdateReq.addAuthnPolicyIdSubject(key, subjectValue);
                    }
                }
            }
        }
        //now extract password policy id + subjects
        JsonObject passwordIdSubjectsProperty = json.getJsonObject(PasswordConstants.PASSWORD_POLICYID_SUBJECTS);
        // The parsing is the same as for the authentication map above, but pairs go to
        // addPasswordPolicyIdSubject; a change to one loop usually needs the same change here.
        if (passwordIdSubjectsProperty != null) {
            final Iterator<String> keyIterator = passwordIdSubjectsProperty.keySet().iterator();
            while (keyIterator.hasNext()) {
                final String key = keyIterator.next();
                if (key == null) {
                    continue;
                }
                final JsonArray subjects = passwordIdSubjectsProperty.getJsonArray(key);
                for (JsonValue subject : subjects) {
                    if (JsonpSupport.isJsonStringPropertyEmptyOrNull((JsonString)subject)) {
                        continue;
                    }
                    final String subjectValue=StringSupport.trimOrNull(((JsonString)subject).getString());
                    if (subjectValue != null) {
                        passwordUpdateReq.addPasswordPolicyIdSubject(key, subjectValue);
                    }
                }
            }
        }
        
        return passwordUpdateReq;
    }

    /** {@inheritDoc} */
    @Nonnull @Override protected PasswordBatchUpdateRequest createResource(@Nonnull MediaType mt) {
        return new PasswordBatchUpdateRequest();
    }

    /** {@inheritDoc} */
    @Nonnull public Class<PasswordBatchUpdateRequest> getResourceType() {
        return PasswordBatchUpdateRequest.class;
    }

    /**
     * Acceptance depends only on the media type matching the batch request type, compared through
     * the platform util JsonpSupport rather than the core JsonpSupport imported above.
     */
    public boolean isReadable(@Nonnull MediaType mediaType) {
        return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(
                SupportedMediaType.PASSWORD_BATCH_REQUEST_MT, mediaType);
    }
}
