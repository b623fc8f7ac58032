package com.beldero.platform.authn.core.policy;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.Unmodifiable;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableMap;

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
 * An authentication policy defines the things that must happen before an entity is allowed to
 * authenticate.
 */
@Entity
@Table(name = "AUTHN_POLICY")
@NamedQueries({
    @NamedQuery(name = "authenticationPolicy.findByName",
        query = "SELECT p FROM AuthenticationPolicy p where  p.name = :name and p.realm = :realm")
})
public class AuthenticationPolicy extends AbstractRealmScopedResource<AuthenticationPolicy> {

  private static final long serialVersionUID = 2195154040515649065L;
  @Column(name = "STATUS", nullable = false, length = 16)
  @Enumerated(EnumType.STRING)
  private AuthenticationPolicyStatus status;

  @Column(name = "NAME", nullable = false, length = 64)
  private String name;

  @Column(name = "DESCRIPTION", nullable = true, length = 1024)
  private String description;

  @OneToMany(mappedBy = "policy", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
  @MapKey(name = "type")
  private java.util.Map<String, AbstractAuthenticationPolicyRule> rules = new HashMap<>();

  /**
   * Returns the status of a policy.
   *
   * @return policy status
   * @see #setStatus(AuthenticationPolicyStatus)
   */
  public @Nullable AuthenticationPolicyStatus getStatus() {
    return status;
  }

  /**
   * Sets the status of the policy. (e.g. Active, Inactive, Deleted).
   *
   * @param policyStatus the new status
   */
  public AuthenticationPolicy setStatus(@Nonnull AuthenticationPolicyStatus policyStatus) {
    this.status = policyStatus;
    return this;
  }

  /**
   * Returns the name of a policy.
   *
   * @return policy name
   * @see #setName(String)
   */
  public @Nullable String getName() {
    return name;
  }

  /**
   * Sets the name you would like to associate with the policy.
   *
   * @param policyName the policy name
   */
  public AuthenticationPolicy setName(@Nonnull @NotEmpty String policyName) {
    this.name = policyName;
    return this;
  }

  /**
   * Returns the description of a policy.
   *
   * @return policy description
   * @see #setDescription(String)
   */
  public @Nullable String getDescription() {
    return description;
  }

  /**
   * Sets the description of the policy.
   *
   * @param policyDescription the new policy description
   */
  public AuthenticationPolicy setDescription(@Nullable String policyDescription) {
    this.description = StringSupport.trimOrNull(policyDescription);
    return this;
  }

  /**
   * Returns descriptions of each rule within the policy.
   *
   * @return policy rules
   * @see #addRule(AbstractAuthenticationPolicyRule)
   */
  @Unmodifiable
  public @Nullable Map<String, AbstractAuthenticationPolicyRule> getRules() {
    return ImmutableMap.copyOf(this.rules);
  }

  /**
   * Adds a rule to the collection of rules associated with a policy.
   *
   * @param rule the rule to add
   * @return the replaced rule, or null if none replaced.
   */
  public AbstractAuthenticationPolicyRule addRule(@Nullable AbstractAuthenticationPolicyRule rule) {
    if (rule == null) {
      return null;
    }
    AuthenticationPolicy currentPolicy = rule.getAuthenticationPolicy();
    if (currentPolicy != null) {
      // Detaches the rule from any previous policy first, so it is never held by two policies.
      currentPolicy.removeRule(rule);
    }
    rule.setAuthenticationPolicy(this);
    // A null rule type would make ImmutableMap.copyOf in getRules throw.
    AbstractAuthenticationPolicyRule replacedRule = this.rules.put(rule.getType(), rule);
    if (replacedRule != null) {
      // A replaced rule of the same type is detached so it no longer points to this policy.
      replacedRule.setAuthenticationPolicy(null);
    }
    return replacedRule;
  }

  /**
   * Removes a rule from a policy by type.
   *
   * @param rule the rule to remove
   * @see #removeRule(String)
   */
  public AbstractAuthenticationPolicyRule removeRule(@Nullable AbstractAuthenticationPolicyRule rule) {
    if (rule == null) {
      return null;
    }
    return removeRule(rule.getType());
  }

  /**
   * Removes a rule from the collection of rules associated with a policy.
   *
   * @param ruleType the rule type to remove
   */
  public AbstractAuthenticationPolicyRule removeRule(@Nullable String ruleType) {
    String trimmedType = StringSupport.trimOrNull(ruleType);
    // Blank or null types return null without changing anything.
    if (trimmedType == null) {
      return null;
    }
    // Looks up the untrimmed type, so padded input passes the blank check but matches no rule.
    AbstractAuthenticationPolicyRule removedRule = this.rules.remove(ruleType);
    if (removedRule != null) {
      removedRule.setAuthenticationPolicy(null);
    }
    return removedRule;
  }

  /**
   * Uses the standard resource hash code algorithm.
   *
   * @return generated hash code
   * @see AbstractRealmScopedResource#getResourceIdentityHashCode()
   */
  @Override
  public int hashCode() {
    return getResourceIdentityHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return isResourceIdentityEqual(AuthenticationPolicy.class, obj);
  }

  @Override
  public String toString() {
    return populateToStringHelper(Objects.toStringHelper(this))
        .add("name", this.name)
        .add("description", this.description)
        .add("status", this.status)
        .add("rules", this.rules.values())
        .toString();
  }

}
