/*
 * Base JPA entity for a stored grant credential. It holds the grant type string, an optional
 * application id and a required many-to-one link to its Subject. Next to that link it keeps a
 * transient subject id, which setSubject and the post-load callback copy from the linked Subject.
 * setSubjectId sets the id without a Subject, so the two can differ until one of those runs.
 * Setters return this so calls can be chained.
 */
package com.beldero.platform.oauth.core.domain;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.Resource;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.Searchable;
import com.google.common.base.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PostLoad;
import javax.persistence.Transient;

@Entity
public abstract class AbstractGrantType<T extends Resource>
        extends AbstractRealmScopedResource<AbstractGrantType> {


	private static final long serialVersionUID = 1906833175573493317L;

	

	@Column(name = "grant_type",columnDefinition = "varchar2(64)",nullable = false)
	@Searchable
	private String type;
	
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "SUBJECT_ID",referencedColumnName = "ID",nullable = false)
	private Subject subjectResource;
	
	 @Column(name = "APP_ID", length = 64)
	    private String appId;
	
	 /**
	  * Not persisted, so it is empty after loading until postLoad fills it from subjectResource.
	  */
	 @Transient
	 private String subject;
	
    

	/**
	 * Adds only type and appId, so credential fields stay out of the text unless a subclass adds
	 * them masked.
	 */
	@Override
    protected Objects.ToStringHelper populateToStringHelper(Objects.ToStringHelper helper) {
        return super.populateToStringHelper(helper)
                .add("type",getType())
                .add("appId",getAppId());
        
    }


	@Nullable
	public String getType() {
		return type;
	}

	public AbstractGrantType setType(String type) {
		this.type = type;
		return this;
	}
	
	@Nullable
	public Subject getSubject() {
		return subjectResource;
	}

	/**
	 * Passing null clears the link but keeps any earlier subject id.
	 */
	public AbstractGrantType setSubject(Subject sub) {
		this.subjectResource = sub;
		if(subjectResource!=null){
			this.subject = subjectResource.getId();
		}
		return this;
	}
	
	public AbstractGrantType setAppId(String applicationId) {
		this.appId = applicationId;
		return this;
	}
	
	@Nullable
	public String getAppId() {
		return appId;
	}
	
	
	/**
	 * Transient to Subject .
	 * @param id,the subject id.
	 */
	public AbstractGrantType setSubjectId(String id) {
		this.subject = id;
		return this;
	}
	@Nullable
	public String getSubjectId() {
		return subject;
	}
	
	/**
	 * JPA runs this after an entity is loaded, so getSubjectId returns the joined subject's id.
	 */
	@PostLoad
	public void postLoad(){
		if(this.subjectResource!=null){
			this.subject = this.subjectResource.getId();
		}
	}
}
