package com.beldero.platform.authn.core.password;

import com.beldero.core.http.service.core.AbstractResource;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

/**
 * PasswordBatchUpdateRequest represents a request to update fields in password records, such as authentication policy
 * IDs and password policy IDs.
 * 
 */
public final class PasswordBatchUpdateRequest extends AbstractResource<PasswordBatchUpdateRequest> {

    private static final long           serialVersionUID         = -3436845622806226157L;

    private long                        requestInstant;

    /**
     * Both maps stay null until the first add, so the getters can return null.
     */
    private Multimap<String, String>    authnPolicyIdSubjects         = null;

    private Multimap<String, String>    passwordPolicyIdSubjects      = null;

    /**
     * Constructor. Sets the request instant to the current time.
     */
    public PasswordBatchUpdateRequest() {
        this.requestInstant = System.currentTimeMillis();
    }

    /**
     * Get the timestamp checkpoint of the request creation.
     * 
     * @return timestamp checkpoint of the request
     * 
     */
    public long getRequestInstant() {
        return this.requestInstant;
    }

    /**
     * Set the timestamp checkpoint of the request creation.
     * 
     * @param instant
     *            timestamp checkpoint of the request
     * 
     * @return this object
     * 
     */
    public PasswordBatchUpdateRequest setRequestInstant(final long instant) {
        this.requestInstant = instant;
        return this;
    }

    /**
     * Get the authentication policy ID/subject map of map values.
     * 
     * @return authentication policy ID/subject map of map values
     * 
     */
    @Nullable
    public Multimap<String, String> getAuthnPolicyIdSubjects() {
        return authnPolicyIdSubjects;
    }

    /**
     * Add the authentication policy ID/subject to the map of map values.
     * 
     * @param authnPolicyId
     *            authentication policy ID to add..
     * 
     * @param subject
     *            subject to add
     * 
     * @return this object
     * 
     */
    public PasswordBatchUpdateRequest addAuthnPolicyIdSubject(
            @Nonnull @NotEmpty
            String authnPolicyId, @Nonnull @NotEmpty
            String subject) {
        if (authnPolicyIdSubjects == null) {
            // A HashMultimap drops a repeated policy/subject pair and keeps no order.
            authnPolicyIdSubjects = HashMultimap.create();
        }

        authnPolicyIdSubjects.put(authnPolicyId, subject);

        return this;
    }

    /**
     * Add the password policy ID/subject to the map of map values.
     * 
     * @param passwordPolicyId
     *            password policy ID to add..
     * 
     * @param subject
     *            subject to add
     * 
     * @return this object
     * 
     */
    public PasswordBatchUpdateRequest addPasswordPolicyIdSubject(
            @Nonnull @NotEmpty
            String passwordPolicyId, @Nonnull @NotEmpty
            String subject) {
        if (passwordPolicyIdSubjects == null) {
            passwordPolicyIdSubjects = HashMultimap.create();
        }

        passwordPolicyIdSubjects.put(passwordPolicyId, subject);

        return this;
    }

    /**
     * Get the password policy ID/subject map of map values.
     * 
     * @return password policy ID/subject map of map values
     * 
     */
    @Nullable
    public Multimap<String, String> getPasswordPolicyIdSubjects() {
        return passwordPolicyIdSubjects;
    }

    /** {@inheritDoc} */
    public String toString() {
        // The password policy map is left out of the string form.
        return populateToStringHelper(Objects.toStringHelper(this)).add("authnPolicyIdSubjects",
                getAuthnPolicyIdSubjects()).toString();
    }

    @Override
    public int hashCode() {
        return getResourceIdentityHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        return isResourceIdentityEqual(PasswordBatchUpdateRequest.class, obj);
    }

}
