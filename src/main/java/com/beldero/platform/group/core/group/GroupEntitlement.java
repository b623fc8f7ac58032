package com.beldero.platform.group.core.group;

import com.beldero.core.http.service.core.AbstractResource;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.hibernate.Audited;
import com.google.common.base.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Models a group entitlement expansion that pairs an entitlement with a group.
 */
@Audited
@Entity
@Table(name = "GROUP_ENTITLEMENTS")
public class GroupEntitlement extends AbstractResource<GroupEntitlement> {

    private static final long serialVersionUID = 34242854985934333L;

    /**
     * The pair's entitlement. This will be a string identifying an entitlement.
     */
    @Column(name = "ENTITLEMENT", length = 128, nullable = false)
    private String name;

    /**
     * The group of the pair.
     */
    @ManyToOne
    @JoinColumn(name = "GROUP_ID", nullable = false, updatable = false)
    private Group group;

    /**
     * Default constructor
     */
    @SuppressWarnings("javadoc")
    public GroupEntitlement() {

    }

    /**
     * Gets the entitlement name.
     * 
     * @return the entitlement name.
     */
    public final @Nullable
    String getName() {
        // Null until setName is called, though the column is not nullable when persisted.
        return name;
    }

    /**
     * Sets the name of the entitlement in this entitlement instance.
     * 
     * @param entitlementName The name of the entitlement. Must not be <code>null</code> or empty.
	 * @return This instance for further operations.
     */
    public final @Nonnull GroupEntitlement setName(@Nonnull @NotEmpty String entitlementName) {
        // Stored as given with no copy or check; the column holds at most 128 characters.
        name = entitlementName;
        return this;
    }

    /**
     * Gets the group of the entitlement.
     * 
     * @return the group.
     */
    public final @Nullable
    Group getGroup() {
        // Null until setGroup is called; the join column is not updatable, so the group is fixed
        // once the row is stored.
        return group;
    }

    /**
     * Sets the group in the entitlement.
     * 
     * @param groupResource The new group.
	 * @return This instance for further operations.
     */
    public final @Nonnull GroupEntitlement setGroup(@Nonnull Group groupResource) {
        // Only this side is set; the group's own entitlement set is not updated here.
        group = groupResource;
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
        // Only the name is printed, not the group, so printing an entitlement does not print the
        // whole group.
        return populateToStringHelper(Objects.toStringHelper(this)).add("name", name).toString();
    }

    //**** Resource identity - uses the methods in the super class ****//
    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
        // Identity-based hash keeps entitlements stable inside the group's HashSet while the name
        // changes.
        return getResourceIdentityHashCode();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object obj) {
        return isResourceIdentityEqual(GroupEntitlement.class, obj);
    }

}
