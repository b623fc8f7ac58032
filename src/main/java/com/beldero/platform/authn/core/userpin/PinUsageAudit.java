/*
 * A JPA entity in the PIN_USAGE_AUDIT table that records one PIN validation attempt. It stores who
 * made the request, for which subject, at what version and whether it succeeded. Setters return
 * the instance for chaining. There are no named queries and no equals override.
 */
package com.beldero.platform.authn.core.userpin;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "PIN_USAGE_AUDIT")
public class PinUsageAudit implements Serializable {

	private static final long serialVersionUID = 8214588694183606573L;

	@Id
	@Column(name = "ID", nullable = false, length = 64, updatable = false)
	private String id;

	/**
	 * The field is spelled requestor but is mapped to the column REQUESTER.
	 */
	@Column(name = "REQUESTER", nullable = false, length = 64)
	private String requestor;

	@Column(name = "SUBJECT", nullable = false, length = 64)
	private String subject;

	@Column(name = "VERSION", nullable = false)
	private Long version;

	/**
	 * All five columns are non-null, but requestor, subject and version have no checks here, so
	 * leaving any of them null fails only when the row is written.
	 */
	@Column(name = "ISSUCCESS", nullable = false)
	private boolean isSuccess;

	@Nullable
	public String getId() {
		return id;
	}

	public PinUsageAudit setId(@Nonnull @NotEmpty String id) {
		this.id = id;
		return this;
	}

	@Nullable
	public String getRequestor() {
		return requestor;
	}

	public PinUsageAudit setRequestor(String requestor) {
		this.requestor = requestor;
		return this;
	}

	@Nullable
	public String getSubject() {
		return subject;
	}

	public PinUsageAudit setSubject(String subject) {
		this.subject = subject;
		return this;
	}

	@Nullable
	public Long getVersion() {
		return version;
	}

	public PinUsageAudit setVersion(Long version) {
		this.version = version;
		return this;
	}

	/**
	 * Together with setSuccess, this exposes the flag as a JavaBean boolean property named
	 * success.
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	public PinUsageAudit setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
		return this;
	}
}
