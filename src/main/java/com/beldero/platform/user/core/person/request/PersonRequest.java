package com.beldero.platform.user.core.person.request;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.Searchable;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;

/**
 * A Person Request created when requesting a new Person resource.
 */
public class PersonRequest extends AbstractRealmScopedResource<PersonRequest> {

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The person which is making the request.
	 */
	@Searchable
	private ResourceReference registrant;

	/**
	 * The justification of the creation request.
	 */
	private String justification;

	/**
	 * Unique identifier of the service package for which the access request is
	 * made.
	 */
	private String packageId;

	/**
	 * The realm in which to search for the service package identified by
	 * {@link #packageId}.
	 */
	private String packageRealm;

	/**
	 * code on the link to associate with the user once he gets activated.
	 */
	private String code;

	/**
	 * kind/realm of the code string
	 */
	private String codeKind;

	/**
	 * Request Type
	 */
	private int requestTypeEnum;
	/**
	 * Indicator whether or not the subject will have access to administer
	 * groups.
	 */
	private String isGroupMaster;

	/**
	 * Any additional information related to the request.
	 */
	private String additionalInfo;

	/**
	 * The code entered by the registrant at Registration place in the platform
	 */
	private String codeEntered;

	/**
	 * The organization id of the subject in context for the request.
	 */
	private long targetOrgId;

	/**
	 * The subject in context for the request.
	 */
	private long subjectUserId;

	/**
	 * Current phase of the workflow for this request.
	 */
	private int workflowCurrentPhaseEnum;

	/**
	 * The subject's access level.
	 */
	private String accessLevel;

	/**
	 * Id of the role under which the person is requested to be created in the
	 * target organization.
	 */
	private long requestRoleId;

	/**
	 * The requested/desired status of the subject.
	 */
	private long requestedStatusEnum;

	/**
	 * The target of the request
	 */
	private long targetUserId;

	/**
	 * Returns the registrant.
	 * 
	 * @return the registrant.
	 */
	@Nullable
	public ResourceReference getRegistrant() {
		return registrant;
	}

	/**
	 * Sets the registrant.
	 * 
	 * @param newRegistrant
	 *            The registrant to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setRegistrant(@Nonnull final ResourceReference newRegistrant) {
		registrant = newRegistrant;
		return this;
	}

	/**
	 * Sets the registrant.
	 * 
	 * @param registrantId
	 *            The ID of the registrant to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setRegistrant(@Nonnull @NotEmpty final String registrantId) {
		// A bare ID is wrapped as a reference of type "person", so this overload is only for
		// person registrants. Use the other overload for any other type.
		registrant = new ResourceReference(registrantId, "person");
		return this;
	}

	/**
	 * Returns the justification.
	 * 
	 * @return the justification.
	 */
	@Nullable
	public String getJustification() {
		return justification;
	}

	/**
	 * Sets the justification.
	 * 
	 * @param justificationString
	 *            The justification to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setJustification(@Nonnull @NotEmpty final String justificationString) {
		// The value is trimmed before it is stored, so a reader sees no surrounding whitespace,
		// even where the JSON had some.
		justification = StringSupport.trim(justificationString);
		return this;
	}

	/**
	 * @return Returns the packageId.
	 */
	@Nullable
	public String getPackageId() {
		return packageId;
	}

	/**
	 * Sets the packageId.
	 * 
	 * @param id
	 *            The packageId id to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setPackageId(@Nonnull @NotEmpty final String id) {
		// The ID is trimmed, as the justification is, so lookups by package ID match regardless of
		// padding in the input.
		packageId = StringSupport.trim(id);
		return this;
	}

	/**
	 * @return Returns the packageRealm.
	 */
	@Nullable
	public String getPackageRealm() {
		return packageRealm;
	}

	/**
	 * Sets the package realm.
	 * 
	 * @param realm
	 *            The package realm to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setPackageRealm(@Nullable final String realm) {
		// A null realm is accepted here. When writing, a null package realm makes the writer fall
		// back to the request's own realm.
		packageRealm = StringSupport.trim(realm);
		return this;
	}

	/**
	 * Returns the code for the link to associate with the user once he gets
	 * activated.
	 * 
	 * @return the code for the link to associate with the user once he gets
	 *         activated.
	 */
	@Nullable
	public String getCode() {
		return code;
	}

	/**
	 * Sets the code for the link to associate with the user once he gets
	 * activated.
	 * 
	 * @param codeString
	 *            The linkCode to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setCode(@Nullable String codeString) {
		// The code is trimmed on the way in. The writer trims again and drops the code if nothing
		// is left.
		code = StringSupport.trim(codeString);
		return this;
	}

	/**
	 * The code kind is only meaningful alongside a code. Both the reader and the writer ignore it
	 * when no code is present.
	 */
	@Nullable
	public String getCodeKind() {
		return codeKind;
	}

	/**
	 * Sets the codeKind for the link to associate with the user once he gets
	 * activated.
	 * 
	 * @param kind
	 *            The code kind to set.
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setCodeKind(@Nullable String kind) {
		// The kind is trimmed as the code is. Setting it without a code has no effect on the JSON
		// output.
		codeKind = StringSupport.trim(kind);
		return this;
	}

	/**
	 * Get request type value
	 * 
	 * @return the request type.
	 */
	public int getRequestTypeEnum() {
		return requestTypeEnum;
	}

	/**
	 * set request type
	 * 
	 * @param requestEnum
	 *            The request type to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setRequestTypeEnum(int requestEnum) {
		// This is stored as a raw int with no range check, so callers must pass a value the
		// consumers recognise.
		requestTypeEnum = requestEnum;
		return this;
	}

	/**
	 * @return Indicator whether or not the subject will have access to
	 *         administer groups.
	 */
	@Nullable
	public String getIsGroupMaster() {
		return isGroupMaster;
	}

	/**
	 * Sets Indicator whether or not the subject will have access to administer
	 * groups.
	 * 
	 * @param groupMaster
	 *            The indicator to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setIsGroupMaster(String groupMaster) {
		// This indicator is stored as given, not trimmed, unlike the code and package fields.
		isGroupMaster = groupMaster;
		return this;
	}

	/**
	 * @return Returns additionalInfo.
	 */
	@Nullable
	public String getAdditionalInfo() {
		return additionalInfo;
	}

	/**
	 * Sets additional information related to the request.
	 * 
	 * @param info
	 *            The additional information to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setAdditionalInfo(@Nullable final String info) {
		additionalInfo = info;
		return this;
	}

	/**
	 * @return code entered by the registrant at Registration place in the
	 *         platform.
	 */
	@Nullable
	public String getCodeEntered() {
		return codeEntered;
	}

	/**
	 * Sets code entered by the registrant at Registration place in the
	 * platform.
	 * 
	 * @param enteredCode
	 *            The entered code to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setCodeEntered(@Nullable final String enteredCode) {
		codeEntered = enteredCode;
		return this;
	}

	/**
	 * Gets the targetOrgId.
	 * 
	 * @return the targetOrgId.
	 */
	public long getTargetOrgId() {
		return targetOrgId;
	}

	/**
	 * Sets targetOrgId id.
	 * 
	 * @param targetOrganizationId
	 *            The target organization id to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setTargetOrgId(final long targetOrganizationId) {
		// Zero is the default when never set. Nothing here tells "unset" apart from an explicit
		// zero.
		targetOrgId = targetOrganizationId;
		return this;
	}

	/**
	 * Gets the subjectUserId
	 * 
	 * @return the subjectUserId
	 */
	public long getSubjectUserId() {
		return subjectUserId;
	}

	/**
	 * Sets subject id.
	 * 
	 * @param subjectId
	 *            The subject id to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setSubjectUserId(final long subjectId) {
		subjectUserId = subjectId;
		return this;
	}

	/**
	 * @return Current phase of the workflow for this request.
	 */
	public int getWorkflowCurrentPhaseEnum() {
		return workflowCurrentPhaseEnum;
	}

	/**
	 * Set current phase of the workflow for this request.
	 * 
	 * @param phaseEnum
	 *            The workflow phase to set.
	 * @return This instance for convenience.
	 */
	@Nullable
	public PersonRequest setWorkflowCurrentPhaseEnum(final int phaseEnum) {
		workflowCurrentPhaseEnum = phaseEnum;
		return this;
	}

	/**
	 * Gets the subject's access level.
	 * 
	 * @return The subjects access level.
	 */
	@Nullable
	public String getAccessLevel() {
		return accessLevel;
	}

	/**
	 * Sets the subject's access level.
	 * 
	 * @param level
	 *            The access level to set.
	 * 
	 * @return This instance
	 */
	@Nonnull
	public PersonRequest setAccessLevel(@Nullable final String level) {
		accessLevel = level;
		return this;
	}

	/**
	 * Gets the id of the role under which the person is requested to be created
	 * in the target organization.
	 * 
	 * @return roleId
	 */
	public long getRequestRoleId() {
		return requestRoleId;
	}

	/**
	 * Sets the id of the role under which the person is requested to be created
	 * in the target organization.
	 * 
	 * @param roleId
	 *            The role id to set.
	 * 
	 * @return This instance.
	 */
	@Nonnull
	public PersonRequest setRequestRoleId(final long roleId) {
		requestRoleId = roleId;
		return this;
	}

	/**
	 * Gets the requested status for the subject.
	 * 
	 * @return The requested status.
	 */
	public long getRequestedStatusEnum() {
		return requestedStatusEnum;
	}

	/**
	 * Set the status
	 * 
	 * @param statusEnum
	 *            The requested status to set.
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setRequestedStatusEnum(final long statusEnum) {
		// This is stored as a long, while the request type and workflow phase use int. Callers
		// must pass a value that fits the consumers' range.
		requestedStatusEnum = statusEnum;
		return this;
	}

	/**
	 * Getter of the target request target
	 * 
	 * @return The target
	 */
	public long getTargetUserId() {
		return targetUserId;
	}

	/**
	 * Sets the target user id.
	 * 
	 * @param targetId
	 *            the target id to set
	 * 
	 * @return This instance for convenience.
	 */
	@Nonnull
	public PersonRequest setTargetUserId(final long targetId) {
		targetUserId = targetId;
		return this;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		// Equality comes only from the resource identity in the base class. Two requests with the
		// same identity are equal even if every field declared here differs.
		return isResourceIdentityEqual(PersonRequest.class, obj);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// This is kept consistent with equals by hashing only the resource identity. The mutable
		// fields here can change without moving an instance within a hash set.
		return getResourceIdentityHashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Nonnull
	@NotEmpty
	public String toString() {
		// Base-class fields are added first, then this class's fields, so the output lists
		// inherited state before request state.
		return populateToStringHelper(Objects.toStringHelper(this)).add("registrant", registrant)
				.add("justification", justification).add("packageId", packageId).add("code", code)
				.add("codeKind", codeKind).add("requestTypeEnum", requestTypeEnum)
				.add("isGroupMaster", isGroupMaster).add("additionalInfo", additionalInfo)
				.add("codeEntered", codeEntered).add("targetOrgId", targetOrgId)
				.add("subjectUserId", subjectUserId).add("workflowCurrentPhaseEnum", workflowCurrentPhaseEnum)
				.add("accessLevel", accessLevel).add("requestRoleId", requestRoleId)
				.add("requestedStatusEnum", requestedStatusEnum).add("targetUserId", targetUserId).toString();
	}
}
