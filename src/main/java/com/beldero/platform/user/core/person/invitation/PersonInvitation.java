package com.beldero.platform.user.core.person.invitation;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.Searchable;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;

/**
 * A person invitation instance.
 */
public class PersonInvitation extends AbstractRealmScopedResource<PersonInvitation> {

    /** Serial version UID. */
    private static final long serialVersionUID = -7239491174367422203L;

    /** Email address used for the invitation. */
    private String email;

    /** The person who initiated the invitation. */
    @Searchable
    private ResourceReference invitor;

    /** The person who is invited. */
    @Searchable
    private ResourceReference invitee;

    /** the organization that the invitee is invited into. */
    private ResourceReference targetOrganization;

    /** invitation code. */
    private String invitationCode;

    /** invitation pin. */
    private long invitationPin;

    /** invitation type. */
    private String inviteType;

    /** Constructor. */
    public PersonInvitation() {

    }

    /**
     * Gets the Email address used for the invitation.
     *
     * @return Email address used for the invitation
     */
    @Nullable
    public String getEmail() {
        // Already trimmed if it was set through setEmail.
        return email;
    }

    /**
     * Sets {@link #email}.
     *
     * @param emailAddress the new email
     *
     * @return this person invitation
     */
    @Nonnull
    public PersonInvitation setEmail(@Nonnull @NotEmpty final String emailAddress) {
        // The address is trimmed before storing, so surrounding whitespace never reaches the
        // field.
        this.email = StringSupport.trim(emailAddress);
        return this;
    }

    /**
     * Gets the The person who initiated the invitation.
     *
     * @return The person who initiated the invitation
     */
    @Nullable
    public ResourceReference getInvitor() {
        return invitor;
    }

    /**
     * Sets {@link #invitor}.
     *
     * @param newInvitor the new invitor
     *
     * @return this person invitation
     */
    @Nonnull
    public PersonInvitation setInvitor(@Nonnull final ResourceReference newInvitor) {
        this.invitor = newInvitor;
        return this;
    }

    /**
     * Sets {@link #invitor}.
     *
     * @param id new invitor ID.
     *
     * @return this person invitation
     */
    @Nonnull
    public PersonInvitation setInvitorId(@Nonnull @NotEmpty final String id) {
        // Builds a reference of type "person"; any earlier invitor reference is replaced.
        this.invitor = new ResourceReference(id, "person");
        return this;
    }

    /**
     * Gets the person who is the invitee.
     *
     * @return the person who is the invitee
     */
    @Nullable
    public ResourceReference getInvitee() {
        return invitee;
    }

    /**
     * Sets the person who is the invitee.
     *
     * @param newInvitee the invitee
     *
     * @return this person invitation
     */
    @Nonnull
    public PersonInvitation setInvitee(@Nonnull final ResourceReference newInvitee) {
        this.invitee = newInvitee;
        return this;
    }

    /**
     * Sets the invitee (person resource ID).
     *
     * @param inviteeId the invitee ID
     *
     * @return this person invitation
     */
    @Nonnull
    public PersonInvitation setInviteeId(@Nonnull @NotEmpty final String inviteeId) {
        // Builds a reference of type "person", replacing any previous invitee.
        this.invitee = new ResourceReference(inviteeId, "person");
        return this;
    }

    /**
     * Gets the the organization that the invitee is invited into.
     *
     * @return the the organization that the invitee is invited into
     */
    @Nullable
    public ResourceReference getTargetOrganization() {
        return targetOrganization;
    }

    /**
     * Sets {@link #targetOrganization}.
     *
     * @param newTargetOrganization the new target organization
     *
     * @return this person invitation
     */
    @Nonnull
    public PersonInvitation setTargetOrganization(@Nonnull final ResourceReference newTargetOrganization) {
        this.targetOrganization = newTargetOrganization;
        return this;
    }

    /**
     * Sets the target organization.
     *
     * @param organizationId the ID of the target organization
     *
     * @return this person invitation
     */
    @Nonnull
    public PersonInvitation setTargetOrganizationId(@Nonnull @NotEmpty final String organizationId) {
        // Builds a reference of type "organization", replacing any previous target.
        this.targetOrganization = new ResourceReference(organizationId, "organization");
        return this;
    }

    /**
     * Gets the invitation code.
     *
     * @return the invitation code
     */
    @Nullable
    public String getInvitationCode() {
        return invitationCode;
    }

    /**
     * Sets {@link #invitationCode}.
     *
     * @param code the new invitation code
     *
     * @return this person invitation
     */
    @Nonnull
    public PersonInvitation setInvitationCode(@Nonnull @NotEmpty final String code) {
        // The code is trimmed, and one made only of whitespace is stored as null despite the
        // non-empty contract.
        this.invitationCode = StringSupport.trimOrNull(code);
        return this;
    }

    /**
     * Gets the invitation pin.
     *
     * @return the invitation pin
     */
    public long getInvitationPin() {
        // Returns 0 when no pin has been set.
        return invitationPin;
    }

    /**
     * Sets {@link #invitationPin}.
     *
     * @param pin the new invitation pin
     *
     * @return this person invitation
     */
    @Nonnull
    public PersonInvitation setInvitationPin(final long pin) {

        // Any long is accepted; no range check is made.
        this.invitationPin = pin;
        return this;
    }

    /**
     * Gets the invitation type.
     *
     * @return the invitation type
     */
    @Nullable
    public String getInviteType() {
        return inviteType;
    }

    /**
     * Sets {@link #inviteType}.
     *
     * @param type the new invite type
     *
     * @return this person invitation
     */
    @Nonnull
    public PersonInvitation setInviteType(@Nonnull @NotEmpty final String type) {
        // Stored as given, without trimming.
        this.inviteType = type;
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean equals(@Nonnull final Object obj) {
        // Equality depends only on the base-class identity for PersonInvitation, not on email,
        // code or pin; the method is final so subclasses keep that rule.
        return isResourceIdentityEqual(PersonInvitation.class, obj);
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        // Matches equals by hashing the same identity.
        return super.getResourceIdentityHashCode();
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull
    @NotEmpty
    public final String toString() {

        // The label "inviteeId" is printed for the whole invitee reference, not just its ID.
        return populateToStringHelper(Objects.toStringHelper(this))
                .add("email", email)
                .add("invitor", invitor)
                .add("inviteeId", invitee)
                .add("targetOrganization", targetOrganization)
                .add("invitationCode", invitationCode)
                .add("invitationPin", invitationPin)
                .add("inviteType", inviteType)
                .toString();
    }
}
