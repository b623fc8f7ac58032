package com.beldero.platform.service.core.service.request;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.Searchable;
import com.beldero.platform.service.core.service.RequestorType;
import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * This class models the creation or evaluation of a
 * service package request by an end user. This class encapsulates the data required to
 * forward the creation or evaluation request to the underlying workflow engine.
 */
public class ServicePackageRequest
        extends AbstractRealmScopedResource<ServicePackageRequest> {
    /**
     * Serial version UID for this class.
     */
    private static final long serialVersionUID = 1746240833813512882L;

    /**
     * Enumeration of request types
     */
    public enum RequestType {
        /**
         * The toString value, not the constant name, is what ends up as the reference type in
         * setParentRequest.
         */
        PERSON_REQUEST("personRequest"),
        PACKAGE_REQUEST("servicePackageRequest");

        private RequestType(final String newId) {
            id = newId;
        }

        private final String id;

        @Override
        public String toString() {
            return id;
        }
    }

    /**
     * The person making the request.
     */
    @Searchable
    private ResourceReference requestor;

    /**
     * The package that is being requested.
     */
    private ResourceReference requestedPackage;

    /**
     * A textual reason for the service package request.
     */
    private String reason;

    /**
     * The parent request.
     */
    private ResourceReference parentRequest;

    /**
     * The Constructor.
     */
    public ServicePackageRequest() {
    }

    /**
     * Returns the requestor.
     *
     * @return ResourceReference the requestor
     */
    @Nullable
    public ResourceReference getRequestor() {
        return requestor;
    }

    /**
     * Sets the requestor.
     *
     * @param newRequestor
     *         the ResourceReference value to set the requestor to
     *
     * @return ServicePackageRequest the new instance with the requestor
     *         added
     */
    @Nonnull
    public ServicePackageRequest setRequestor(@Nonnull final ResourceReference newRequestor) {
        requestor = newRequestor;

        return this;
    }

    /**
     * Sets the requestor.
     *
     * @param personId
     *         The non-empty, non-null id of the person to set the
     *         requestor to.
     * @param requestorType
     *         The requestor type to set the requestor type to.
     *
     * @return ServicePackageRequest
     */
    @Nonnull
    public ServicePackageRequest setRequestor(@Nonnull @NotEmpty final String personId,
                                              @Nonnull final RequestorType requestorType) {
        // The reference type comes from the requestor type's toString, so that text must match
        // what readers and writers expect.
        requestor = new ResourceReference(personId,
                                          requestorType.toString());
        return this;
    }

    /**
     * Returns the requestedPackage.
     *
     * @return ResourceReference the requestedPackage
     */
    @Nullable
    public ResourceReference getRequestedPackage() {
        return requestedPackage;
    }

    /**
     * Sets the requestedPackage.
     *
     * @param newPackage
     *         the ResourceReference value to set the requestedPackage
     *         to
     *
     * @return ServicePackageRequest the new instance with the
     *         requestedPackage added
     */
    @Nonnull
    public ServicePackageRequest setRequestedPackage(@Nonnull final ResourceReference newPackage) {
        requestedPackage = newPackage;

        return this;
    }

    /**
     * Sets the reference id for the requested package.
     *
     * @param id
     *         The non-empty, non-null id to set the package to
     *
     * @return ServicePackageRequest
     */
    @Nonnull
    public ServicePackageRequest setRequestedPackageId(@Nonnull @NotEmpty final String id) {
        // The type is fixed to "servicePackage", matching the type the writer and reader force for
        // the requested package.
        requestedPackage = new ResourceReference(id,
                                                 "servicePackage");

        return this;
    }

    /**
     * Returns the reason.
     *
     * @return String the reason
     */
    @Nullable
    public String getReason() {
        return reason;
    }

    /**
     * Sets the reason.
     *
     * @param newReason
     *         the String value to set the reason to
     *
     * @return ServicePackageRequest the new instance with the reason added
     */
    @Nonnull
    public ServicePackageRequest setReason(@Nonnull @NotEmpty final String newReason) {
        reason = newReason;

        return this;
    }

    /**
     * Returns the parent request.
     *
     * @return ResourceReference the parent request
     */
    @Nullable
    public ResourceReference getParentRequest() {
        return parentRequest;
    }

    /**
     * Sets the parent request.
     *
     * @param newParentRequest
     *         the ResourceReference value to set the parent request to
     *
     * @return ServicePackageRequest the new instance with the parent
     *         request added
     */
    @Nonnull
    public ServicePackageRequest setParentRequest(@Nonnull final ResourceReference newParentRequest) {
        parentRequest = newParentRequest;

        return this;
    }

    /**
     * Sets the parent request.
     *
     * @param parentRequestId
     *         The non-empty non-null parent request id
     * @param requestType
     *         The request type of the parent request
     *
     * @return ServicePackageRequest
     */
    @Nonnull
    public ServicePackageRequest setParentRequest(@Nonnull @NotEmpty final String parentRequestId,
                                                  final RequestType requestType) {
        // requestType is not annotated nonnull, but a null value throws NullPointerException here
        // when its toString is called.
        parentRequest = new ResourceReference(parentRequestId,
                                              requestType.toString());

        return this;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality and hashing use only the resource identity from the superclass, so two requests
        // with different requestors or reasons but the same identity are equal.
        return isResourceIdentityEqual(ServicePackageRequest.class,
                                       obj);
    }

    @Override
    public int hashCode() {
        return getResourceIdentityHashCode();
    }

    @Override
    public String toString() {
        return populateToStringHelper(Objects.toStringHelper(this))
                .add("requestor",
                     requestor)
                .add("requestedPackage",
                     requestedPackage)
                .add("reason",
                     reason)
                .add("parentRequest",
                     parentRequest)
                .toString();
    }

    /**
     * This class encapsulates the workflow history data for a specific request.
     */
    public class RequestWorkflowHistory
            implements Serializable {
        /**
         * This is an inner (non-static) class, so each instance holds a reference to an enclosing
         * ServicePackageRequest, which must also be serializable for this to serialize.
         */
        private static final long serialVersionUID = 8318389484637281778L;

        @Nonnull
        @NotEmpty
        public String getRequestId() {
            return requestId;
        }

        @Nonnull
        public RequestWorkflowHistory setRequestId(@Nonnull @NotEmpty final String id) {
            requestId = id;
            return this;
        }

        private String requestId;

        public int getCurrentPhaseEnum() {
            return currentPhaseEnum;
        }

        @Nonnull
        public RequestWorkflowHistory setCurrentPhaseEnum(@Nonnull final int phaseId) {
            currentPhaseEnum = phaseId;
            return this;
        }

        private int currentPhaseEnum;

        public long getCommentDate() {
            return commentDate;
        }

        @Nonnull
        public RequestWorkflowHistory setCommentDate(final long date) {
            commentDate = date;
            return this;
        }

        private long commentDate;

        @Nullable
        public String getEvaluator() {
            return evaluator;
        }

        @Nonnull
        public RequestWorkflowHistory setEvaluator(@Nonnull @NotEmpty final String newEvaluator) {
            evaluator = newEvaluator;
            return this;
        }

        private String evaluator;

        @Nullable
        public String getCommentText() {
            return commentText;
        }

        @Nonnull
        public RequestWorkflowHistory setCommentText(final String comment) {
            commentText = comment;
            return this;
        }

        private String commentText;

        @Nullable
        public String getCurrentStepAdditionalInfo() {
            return currentStepAdditionalInfo;
        }

        @Nonnull
        public RequestWorkflowHistory setCurrentStepAdditionalInfo(final String additionalInfo) {
            currentStepAdditionalInfo = additionalInfo;
            return this;
        }

        private String currentStepAdditionalInfo;

        public boolean isApproved() {
            return approved;
        }

        @Nonnull
        public RequestWorkflowHistory setApproved(final boolean approvedFlag) {
            approved = approvedFlag;
            return this;
        }

        private boolean approved;

        public long getRequestStep() {
            return requestStep;
        }

        @Nonnull
        public RequestWorkflowHistory setRequestStep(final long step) {
            requestStep = step;
            return this;
        }

        private long requestStep;

        @Nullable
        public String getAccessLevel() {
            return accessLevel;
        }

        @Nonnull
        public RequestWorkflowHistory setAccessLevel(final String newAccessLevel) {
            accessLevel = newAccessLevel;
            return this;
        }

        private String accessLevel;

        @Override
        public String toString() {
            // Calls the enclosing request's helper, so the output also carries the outer request's
            // identity fields.
            return populateToStringHelper(Objects.toStringHelper(this))
                    .add("requestId",
                         requestId)
                    .add("currentPhaseEnum",
                         currentPhaseEnum)
                    .add("commentDate",
                         commentDate)
                    .add("evaluator",
                         evaluator)
                    .add("commentText",
                         commentText)
                    .add("currentStepAdditionalInfo",
                         currentStepAdditionalInfo)
                    .add("approved",
                         approved)
                    .add("requestStep",
                         requestStep)
                    .add("accessLevel",
                         accessLevel)
                    .toString();
        }

        /**
         * Hash and equality use only the request id and step, so history entries for the same step
         * of the same request compare equal regardless of phase, comment or approval.
         */
        @Override
        public final int hashCode() {
            return Objects.hashCode(getRequestId(),
                                    getRequestStep());
        }

        @Override
        public final boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }

            if (obj == this) {
                return true;
            }

            if (!(obj instanceof RequestWorkflowHistory)) {
                return false;
            }

            final RequestWorkflowHistory other = (RequestWorkflowHistory) obj;

            // Throws NullPointerException if this entry's request id was never set.
            return getRequestId().equals(other.getRequestId())
                    && (getRequestStep() == other.getRequestStep());
        }
    }

    /**
     * Enumeration of the request phases
     */
    public enum Phase {
        /**
         * Phase ids start at 1 and follow approval order; the history stores the bare int from
         * getPhaseId.
         */
        ORGANIZATION_ADMIN_APPROVAL_PHASE(1),
        APPLICATION_ADMIN_APPROVAL_PHASE(2),
        PROVISIONING_ADMIN_APPROVAL_PHASE(3),
        USER_APPLICATION_REQUEST_PHASE(4);

        private Phase(final int newPhaseId) {
            phaseId = newPhaseId;
        }

        private int phaseId;

        public int getPhaseId() {
            return phaseId;
        }
    }

    /**
     * Enumeration of the request steps
     */
    public enum RequestStep {
        /**
         * Step numbers start at 1; the history stores steps as a long.
         */
        STEP_ONE(1),
        STEP_TWO(2),
        STEP_THREE(3);

        private RequestStep(final int newStep) {
            step = newStep;
        }

        private int step;

        public int getStep() {
            return step;
        }
    }
}
