package com.beldero.platform.authn.core.password.policy;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.Unmodifiable;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.MapKey;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A password policy belongs to one realm and holds at most one rule per rule type. Both named
 * queries filter on realm, so names and statuses are only looked up within a realm.
 */
@Entity
@Table(name = "password_policy")
@NamedQueries({
        @NamedQuery(name = "passwordPolicy.findByName", query = "SELECT p FROM PasswordPolicy p where  p.name = :name and p.realm = :realm"),
        @NamedQuery(name = "passwordPolicy.getByStatus", query = "SELECT p FROM PasswordPolicy p WHERE p.status = :status and p.realm = :realm") })
public class PasswordPolicy extends AbstractRealmScopedResource<PasswordPolicy> {
    private static final long serialVersionUID = -187910734703220804L;

    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private Status status;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION", nullable = true)
    private String description;

    // Rules are keyed by each rule's type and fetched eagerly. Cascading all operations means
    // saving or deleting a policy also saves or deletes its rules.
    @OneToMany(mappedBy = "passwordPolicy", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @MapKey(name = "type")
    private Map<String, AbstractPolicyRule> rules = new HashMap<>();

    // Returns null when no rule of the given type is present. The key is used as given and is not
    // trimmed, unlike in removeRule.
    @Nullable public AbstractPolicyRule getRule(String ruleType){
        return rules.get(ruleType);
    }
    
    @Nullable
    public Status getStatus() {
        return status;
    }

    /**
     * Sets the Status of the password policy.
     * 
     * @param newStatus
     */
    public void setStatus(final Status newStatus) {
        status = newStatus;
    }

    /**
     * Gets the name of the password policy
     */
    @Nullable
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the password policy
     * 
     * @param newName
     */
    public void setName(final String newName) {
        // Blank or whitespace-only names are stored as null.
        name = StringSupport.trimOrNull(newName);
    }

    /**
     * Gets a description of the password policy.
     */
    @Nullable
    public String getDescription() {
        return description;
    }

    /**
     * Sets a description of the password policy.
     * 
     * @param newDescription
     */
    public void setDescription(final String newDescription) {
        // Blank descriptions are stored as null.
        description = StringSupport.trimOrNull(newDescription);
    }

    /**
     * Gets an unmodifiable map of password policy rules by type.
     */
    @Unmodifiable
    public Map<String, AbstractPolicyRule> getRules() {
        // This is a read-only view over the live map, so later addRule or removeRule calls show
        // through it. Callers must change rules through addRule and removeRule.
        return Collections.unmodifiableMap(rules);
    }

    /**
     * Adds a password policy rule to the map of rules.
     * 
     * Note: the new rule's password policy is set to this password policy instance.
     * 
     * @param rule
     */
    public void addRule(final AbstractPolicyRule rule) {
        // A null rule is ignored rather than rejected.
        if (rule == null) {
            return;
        }
        // The back-reference must be set before storing, because the mapping is owned by the
        // rule's passwordPolicy field. Adding a second rule of the same type replaces the first,
        // and the replaced rule's reference to this policy is cleared.
        rule.setPasswordPolicy(this);
        final AbstractPolicyRule replaced = rules.put(rule.getType(), rule);
        if (replaced != null && replaced != rule) {
            replaced.setPasswordPolicy(null);
        }
    }

    /**
     * Removes a password policy rule from the map of rules. 
     * Note: the removed rule's password policy is set to null.
     * 
     * 
     * @param type
     */
    public void removeRule(final String type) {
        final String trimmedType = StringSupport.trimOrNull(type);
        if (trimmedType == null) {
            return;
        }

        // Clearing the back-reference detaches the rule from this policy on the owning side.
        final AbstractPolicyRule rule = rules.remove(trimmedType);
        if (rule != null) {
            rule.setPasswordPolicy(null);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        return populateToStringHelper(Objects.toStringHelper(this))
                .add("status", status)
                .add("name", name)
                .add("description", description)
                .add("rules", rules)
                
                .toString();
    }

    // Equality and hashing use the resource identity and not the field values, so changing the
    // name or the rules does not move a policy within a hash set.
    @Override
    public int hashCode() {
        return getResourceIdentityHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return isResourceIdentityEqual(PasswordPolicy.class, obj);
    }

}
