/*
 * JPA entity for an authenticating subject, whose cuid is simply its resource id. It owns the set
 * of grant types that point back to it through subjectResource. Persist operations cascade to
 * those grants, and they are fetched eagerly. toString, equals and hashCode go through the
 * identity helpers of the base class.
 */
package com.beldero.platform.oauth.core.domain;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.NullableElements;
import com.google.common.base.Objects;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "Subject")
public class Subject extends
        AbstractRealmScopedResource<Subject> {


	private static final long serialVersionUID = -202597796414991491L;

	/**
	 * mappedBy makes the grant's subjectResource the owner of the join column, so a grant is
	 * linked in the database only after its setSubject is called.
	 */
	@OneToMany(mappedBy = "subjectResource",cascade = CascadeType.ALL,fetch = FetchType.EAGER)
    private Set<AbstractGrantType> grantType = new HashSet<>();

    @Nullable
    public String getCuid() {
        return this.getId();
    }

	
    /**
     * Alias for setId, so changing the cuid changes the subject's identity.
     */
    public void setCuid(String cuid) {
        this.setId(cuid);
    }

    
    @Nonnull
    @NullableElements
    public Set<? extends AbstractGrantType> getGrantType() {
    	return grantType;   	
    }
    
	/**
	 * Does not call setSubject on the resource, so the back-reference must be set separately.
	 */
	public void addGrantType(AbstractGrantType resource) {
	
		this.grantType.add(resource);
	}
    
	
	
	/**
	 * clear runs before the copy, so passing the set returned by getGrantType leaves this subject
	 * with no grants.
	 */
	public void setGrantType(Set<? extends AbstractGrantType> type) {
		this.grantType.clear();
	
		for(AbstractGrantType r : type){
			this.grantType.add(r);
		}
	}
	
    @Override
    @Nonnull
    @NotEmpty
    public final String toString() {
        // Prints only the base fields, so the eagerly loaded grants are not listed.
        return populateToStringHelper(Objects.toStringHelper(this))
                .toString();
    }

    @Override
    public final int hashCode() {
        return getResourceIdentityHashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return isResourceIdentityEqual(Subject.class, obj);
    }

}
