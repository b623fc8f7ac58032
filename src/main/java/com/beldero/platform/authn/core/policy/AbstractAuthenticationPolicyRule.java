package com.beldero.platform.authn.core.policy;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Objects;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * A base class for all rule types used to support comparison and use.
 *
 * @param <T> the type of the rule
 */
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class AbstractAuthenticationPolicyRule<T extends AbstractAuthenticationPolicyRule>
    implements Serializable {

  private static final long serialVersionUID = -1796119616687123413L;

  /**
   * The key combines the rule type and the owning policy, so a policy holds at most one rule of
   * each type.
   */
  @Id
  @Column(length = 64, nullable = false)
  private String type;

  @Id
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "POLICY_ID", nullable = false)
  private AuthenticationPolicy policy;

  /** Only the policy may set whom they belong too. */
  final T setAuthenticationPolicy(AuthenticationPolicy authnPolicy) {
    this.policy = authnPolicy;
    return (T) this;
  }

  protected final Objects.ToStringHelper populateToStringHelper(final Objects.ToStringHelper helper) {
    return helper.add("type", type).add("authnPolicyId", policy == null ? null : policy.getId());
  }

  /** Sets the rule type. */
  protected T setType(@Nonnull @NotEmpty String ruleType) {
    this.type = ruleType;
    return (T) this;
  }

  /** Returns the type of this rule. */
  @Nullable
  public final String getType() {
    return type;
  }

  @Nullable
  public final AuthenticationPolicy getAuthenticationPolicy() {
    return policy;
  }

  /** Generates hash code based upon assigned rule type and owning authentication policy. */
  @Override
  public final int hashCode() {
    // Detached rules hash by type alone, so a rule's hash changes when it joins or leaves a
    // policy. Re-key any hashed collection after that.
    if (this.policy == null) {
      return Objects.hashCode(this.type, Short.MAX_VALUE);
    } else {
      return Objects.hashCode(this.type, this.policy.getId());
    }
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof AbstractAuthenticationPolicyRule)) {
      return false;
    }
    AbstractAuthenticationPolicyRule<?> other = (AbstractAuthenticationPolicyRule) obj;
    // Policy equality is used here, not identity, so rules of equal policies with the same type
    // are equal.
    return Objects.equal(getType(), other.getType()) &&
        Objects.equal(getAuthenticationPolicy(), other.getAuthenticationPolicy());
  }


}
