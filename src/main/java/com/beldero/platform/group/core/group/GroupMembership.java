package com.beldero.platform.group.core.group;

import com.beldero.core.http.service.core.AbstractResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.hibernate.Audited;
import com.google.common.base.Objects;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Models a group membership expansion that pairs a member with a group.
 */
@Audited
@Entity
@Table(name = "GROUP_MEMBERSHIPS")
public class GroupMembership extends AbstractResource<GroupMembership> {

    private static final long serialVersionUID = 3463143329698423259L;

    /**
     * The pair's member, as a {@link ResourceReference}.
     */
    @Embedded
    @AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "MEMBER_ID", length = 64, nullable = false)),
            @AttributeOverride(name = "type", column = @Column(name = "MEMBER_TYPE", length = 128)),
            @AttributeOverride(name = "realm", column = @Column(name = "MEMBER_REALM", length = 25)) })
    private ResourceReference member;

    /**
     * The group of the pair.
     */
    @Embedded
    @AttributeOverrides(@AttributeOverride(name = "id", column = @Column(name = "GROUP_ID", length = 100)))
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "GROUP_ID", updatable = false, nullable = false)
    private Group group;

    /**
     * Default constructor.
     */
    @SuppressWarnings("javadoc")
    public GroupMembership() {
        super();
    }

    /**
     * Gets the group that is related in the membership to a member.
     * 
     * @return the group.
     */
    public final @Nullable
    Group getGroup() {
        // Null until setGroup is called; the join column is not updatable once stored.
        return group;
    }

    /**
     * Sets the group in this membership expansion.
     * 
     * @param newGroup The new group to use. Must not be <code>null</code>.
	 * @return This instance for further operations.
     */
    public final @Nonnull GroupMembership setGroup(@Nonnull Group newGroup) {
        // Only this side is set; the group's membership set is not updated here.
        group = newGroup;
        return this;
    }

    /**
     * Gets the member that is an entity in the membership.
     * 
     * @return the member.
     */
    public final @Nullable
    ResourceReference getMember() {
        // Null until setMember is called, though the member ID column is not nullable when
        // persisted.
        return member;
    }

    /**
     * Sets the member that is an entity in the membership.
     * 
     * @param newMember The new member for the membership expansion. Must not be <code>null</code>.
	 * @return This instance for further operations.
     */
    public final @Nonnull GroupMembership setMember(@Nonnull ResourceReference newMember) {
        // Stored by reference, not copied.
        member = newMember;
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public final @Nonnull
    @NotEmpty
    String toString() {
        // Printing the group here includes the group's own fields but not its memberships, so the
        // two toString methods do not call each other in a loop.
        return populateToStringHelper(Objects.toStringHelper(this)).add("member", getMember()).add("group", getGroup()).toString();
    }

    //**** Resource identity - uses the methods in the super class ****//
    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
        // Identity-based hash keeps a membership stable inside the group's HashSet while member or
        // group change.
        return getResourceIdentityHashCode();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object obj) {
        // Passing GroupMembership.class limits equality to memberships.
        return isResourceIdentityEqual(GroupMembership.class, obj);
    }

}
