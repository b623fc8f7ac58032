package com.beldero.platform.service.core.service.request.io.jsonp;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.service.core.service.ServiceJsonpSupport;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.beldero.platform.service.core.service.request.ServicePackageRequest;
import com.google.common.net.MediaType;

import javax.json.JsonObject;
import javax.json.JsonString;

/**
 * Reads a {@link ServicePackageRequest} instance from
 * a {@code JsonObject} instance.
 */
public class ServicePackageRequestReader
        extends AbstractRealmScopedResourceReader<ServicePackageRequest> {

    /**
     * Reads the requestor json property into the request object
     * using the values from the supplied json.
     *
     * @param json
     *         The source json data. This value will not be null.
     * @param request
     *         The non-null request to add the requestor to.
     */
    private void readRequestor(@Nonnull final JsonObject json,
                               @Nonnull final ServicePackageRequest request) {
        // A missing requestor object, or one without a non-empty id, leaves the requestor unset
        // rather than failing.
        final JsonObject jsonObject = json.getJsonObject(Constants.REQUESTOR_PROP_NAME);
        if (jsonObject == null) {
            return;
        }

        JsonString jsonString = jsonObject.getJsonString(Constants.ID_PROP_NAME);
        if (JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            return;
        }

        final String requestorId = jsonString.getString();
        jsonString = jsonObject.getJsonString(Constants.TYPE_PROP_NAME);
        // Falls back to "person" when the type is missing or empty, so {"id":"p1"} yields a
        // reference of type "person".
        String requestorType = Constants.REQUESTOR_TYPE_PERSON;
        if (!(JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString))) {
            requestorType = jsonString.getString();
        }

        request.setRequestor(new ResourceReference(requestorId,
                                                   requestorType));
    }

    /**
     * Reads the prerequisite json property into the request object
     * as its parent request using the values from the supplied json.
     *
     * @param json
     *         The source json data. This value will not be null.
     * @param request
     *         The non-null request to add the parent request to.
     */
    private void readParentRequest(@Nonnull final JsonObject json,
                                   @Nonnull final ServicePackageRequest request) {
        // The parent request is read from the "prerequisite" property, the same name the writer
        // uses.
        final JsonObject jsonObject = json.getJsonObject(Constants.PREREQUISITE_PROP_NAME);
        if (jsonObject == null) {
            return;
        }

        JsonString jsonString = jsonObject.getJsonString(Constants.ID_PROP_NAME);
        if (JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            return;
        }

        final String parentRequestId = jsonString.getString();
        jsonString = jsonObject.getJsonString(Constants.TYPE_PROP_NAME);
        // The default parent type is "servicePackage", unlike the requestor default of "person".
        String parentRequestType = Constants.RESOURCE_TYPE_SERVICE_PACKAGE;
        if (!(JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString))) {
            parentRequestType = jsonString.getString();
        }

        request.setParentRequest(new ResourceReference(parentRequestId,
                                                       parentRequestType));
    }

    @Override
    @Nonnull
    protected ServicePackageRequest createResource(@Nonnull final MediaType mediaType) {
        return new ServicePackageRequest();
    }

    @Override
    @Nonnull
    protected ServicePackageRequest readResource(@Nonnull final MediaType mediaType,
                                                 @Nonnull final JsonObject json) {
        // The superclass fills the common resource fields first, using the instance from
        // createResource.
        final ServicePackageRequest request = super.readResource(mediaType,
                                                                 json);

        // read the requestor from the json document
        readRequestor(json,
                      request);

        // read the parent request from the json document
        readParentRequest(json,
                          request);

        // read the supplied service package
        final ResourceReference packageRef = readResourceReference(json.getJsonObject(Constants.PACKAGE_PROP_NAME));
        if (packageRef != null) {
            // Any type given in the json is discarded and replaced by "servicePackage"; only the
            // id is kept.
            request.setRequestedPackage(new ResourceReference(packageRef.getId(),
                                                              Constants.RESOURCE_TYPE_SERVICE_PACKAGE));
        }

        // read the supplied service package request reason
        final JsonString jsonString = json.getJsonString(Constants.REASON_PROP_NAME);
        // An empty reason string is treated as absent, so the reason stays null.
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            request.setReason(jsonString.getString());
        }

        return request;
    }

    @Override
    @Nonnull
    public Class<ServicePackageRequest> getResourceType() {
        return ServicePackageRequest.class;
    }

    @Override
    public boolean isReadable(@Nonnull final MediaType mediaType) {
        return ServiceJsonpSupport.isMediaTypeSame(SupportedMediaType.SERVICE_PACKAGE_REQUEST_MT,
                                                   mediaType);
    }
}
