package com.beldero.platform.group.core.group;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.NullableElements;
import com.beldero.core.support.constraint.Searchable;
import com.beldero.core.support.hibernate.Audited;
import com.google.common.base.Objects;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.MapKeyColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Models a registered group.
 */
@Audited
@Entity
@Table(name = "GROUPS")
public class Group extends AbstractRealmScopedResource<Group> {

    private static final long serialVersionUID = 3463100829632377259L;

    /**
     * Mapping from {@link Locale#getLanguage()} to human readable strings.
     * 
     * Will never be <code>null</code>, but may be empty.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "GROUP_NAMES")
    @MapKeyColumn(name = "LANGUAGE", length = 10, nullable = false)
    @Column(name = "TEXT", length = 2000, nullable = false)
    @Searchable
    @NonnullElements
    private Map<String, String> name = Collections.emptyMap();

    /**
     * Mapping from {@link Locale#getLanguage()} to human readable strings.
     * 
     * Will never be <code>null</code>, but may be empty.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "GROUP_DESCRIPTIONS")
    @MapKeyColumn(name = "LANGUAGE", length = 10, nullable = false)
    @Column(name = "TEXT", length = 2000, nullable = false)
    @Searchable
    @NonnullElements
    private Map<String, String> description = Collections.emptyMap();

    /**
     * The resource that owns the group instance. Will never be <code>null</code>.
     */
    @Embedded
    @AttributeOverrides({ @AttributeOverride(name = "id", column = @Column(name = "OWNER_ID", length = 64, nullable = false)),
            @AttributeOverride(name = "type", column = @Column(name = "OWNER_TYPE", length = 128)),
            @AttributeOverride(name = "realm", column = @Column(name = "OWNER_REALM", length = 25)) })
    @Nonnull
    private ResourceReference owner;

    /**
     * The mapping for group membership definitions. Will never be <code>null</code>, but may be empty.
     */
    @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "group", fetch = FetchType.EAGER)
    private Set<GroupMembership> memberships = new HashSet<GroupMembership>();

    /**
     * The mapping for group entitlement definitions. Will never be <code>null</code>, but may be empty.
     */
    @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "group", fetch = FetchType.EAGER)
    private Set<GroupEntitlement> entitlements = new HashSet<GroupEntitlement>();

    /**
     * Default constructor.
     */
    @SuppressWarnings("javadoc")
    public Group() {
        super();
    }

    /**
     * Gets the group name indexed by the name language.
     * 
     * @return the name for each language supported. Never <code>null</code>, but may be empty.
     */
    public final @Nullable Map<String, String> getName() {
        // The returned view is read-only, so callers cannot change the stored names; use setName
        // to replace them. An entity built with the default constructor still holds the shared
        // empty map here, never null.
        return Collections.unmodifiableMap(name);
    }

    /**
     * Sets the group's name in all locales.
	 * 
	 * @param newName The expanded mapping of the name. Must not be <code>null</code>.
	 * @return This instance for further operations.
     */
    public final @Nonnull Group setName(@Nonnull @NotEmpty Map<String, String> newName) {
        // Copies the argument so later changes to the caller's map do not reach this entity. The
        // copy is a HashMap, so iteration order of languages is not kept.
        name = new HashMap<String, String>(newName);
        return this;
    }

    /**
     * Gets the group description indexed by the description language.
     * 
     * @return the description for each language supported. Never <code>null</code>, but may be empty.
     */
    public final @Nonnull
    @NullableElements
    Map<String, String> getDescription() {
        return Collections.unmodifiableMap(description);
    }

    /**
     * Sets the group's description in all locales.
     * 
     * @param newDescription The expanded mapping of the description. Must not be <code>null</code>.
	 * @return This instance for further operations.
     */
    public final @Nonnull Group setDescription(@Nonnull @NotEmpty Map<String, String> newDescription) {
        // Copies the argument so the caller's map stays independent of the entity; the previous
        // descriptions are discarded, not merged.
        description = new HashMap<String, String>(newDescription);
        return this;
    }

    /**
     * Gets the group membership expansions.
     * 
     * @return the group membership expansions. Never <code>null</code>, but may be empty.
     */
    public final @Nonnull
    @NullableElements
    Set<GroupMembership> getMemberships() {
        // Read-only view over the live set, so it reflects later setMemberships calls only if the
        // caller re-reads it; adding through the view throws UnsupportedOperationException.
        return Collections.unmodifiableSet(memberships);
    }

    /**
     * Sets the group's membership expansions.
     * 
     * @param newMemberships The new group membership expansions. May not be <code>null</code>.
	 * @return This instance for further operations.
     */
    public final @Nonnull Group setMemberships(@Nonnull @NonnullElements Set<GroupMembership> newMemberships) {
        // Replaces the whole set with a copy. Each element's hashCode and equals come from its
        // resource identity, so two memberships with the same identity collapse to one entry here.
        memberships = new HashSet<GroupMembership>(newMemberships);
        return this;
    }

    /**
     * Gets the group entitlement expansions.
     * 
     * @return the group entitlement expansions. Never <code>null</code>, but may be empty.
     */
    public final @Nonnull
    @NullableElements
    Set<GroupEntitlement> getEntitlements() {
        // Read-only view; entitlements can only be replaced as a whole through setEntitlements.
        return Collections.unmodifiableSet(entitlements);
    }

    /**
     * Sets the group's entitlement expansions.
     * 
     * @param newEntitlements The new group entitlement expansions. May not be <code>null</code>.
	 * @return This instance for further operations.
     */
    public @Nonnull Group setEntitlements(@Nonnull @NonnullElements Set<GroupEntitlement> newEntitlements) {
        // Replaces the set with a copy; duplicates by resource identity collapse to one entry.
        entitlements = new HashSet<GroupEntitlement>(newEntitlements);
        return this;
    }

    /**
     * Gets the group's owner resource reference.
     * 
     * @return the group's owner.
     */
    public final @Nullable
    ResourceReference getOwner() {
        // Null until setOwner is called on an entity built with the default constructor, although
        // the column is not nullable when persisted.
        return owner;
    }

    /**
     * Sets the owner for the group.
     * 
     * @param newOwner The new owner. Must not be <code>null</code>.
	 * @return This instance for further operations.
     */
    public final @Nonnull Group setOwner(@Nonnull ResourceReference newOwner) {
        owner = newOwner;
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
        // Memberships and entitlements are left out of the text, so printing a group does not walk
        // the member and entitlement sets.
        return populateToStringHelper(Objects.toStringHelper(this)).add("name", getName()).add("description", getDescription())
                .add("owner", getOwner()).toString();
    }

    //**** Resource identity - uses the methods in the super class ****//
    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
        // Hash and equality rest only on resource identity, not on names, owner or collections, so
        // changing those fields keeps a group in the same hash bucket.
        return getResourceIdentityHashCode();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object obj) {
        // Passing Group.class limits equality to groups, so a different resource type with the
        // same identity is not equal.
        return isResourceIdentityEqual(Group.class, obj);
    }

}
