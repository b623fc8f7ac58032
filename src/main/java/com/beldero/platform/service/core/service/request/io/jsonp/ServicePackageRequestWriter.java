/*
 * Turns a ServicePackageRequest into JSON for the package-request media type. writeResource
 * extends the base writer's builder with the requestor, the requested package and the parent
 * request, each as a reference and only when set. It then adds the reason when it is non-null. The
 * parent request goes under "prerequisite", the same name the reader maps back to the parent
 * request. isWritable looks only at the media type.
 */
package com.beldero.platform.service.core.service.request.io.jsonp;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.service.core.service.ServiceJsonpSupport;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.beldero.platform.service.core.service.request.ServicePackageRequest;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

/**
 * Writes a {@link ServicePackageRequest} instance to
 * a {@code JsonObject} instance.
 */
public class ServicePackageRequestWriter
        extends AbstractRealmScopedResourceWriter<ServicePackageRequest> {
    @Nonnull
    @Override
    protected JsonObjectBuilder writeResource(@Nonnull final MediaType mediaType,
                                              @Nonnull final ServicePackageRequest request) {
        final JsonObjectBuilder root = super.writeResource(mediaType,
                                                           request);

        // write the supplied requestor
        if (request.getRequestor() != null) {
            // A new reference is built from the stored id and type, so the requestor keeps
            // whatever type it was given, such as "person".
            writeResourceReference(Constants.REQUESTOR_PROP_NAME,
                                   new ResourceReference(request.getRequestor()
                                                                .getId(),
                                                         request.getRequestor()
                                                                .getType()),
                                   root);
        }

        // write the requested package 
        if (request.getRequestedPackage() != null) {
            // The stored type is dropped and "servicePackage" is written instead, so a package
            // reference stored with any other type still comes out typed "servicePackage".
            writeResourceReference(Constants.PACKAGE_PROP_NAME,
                                   new ResourceReference(request.getRequestedPackage()
                                                                .getId(),
                                                         Constants.RESOURCE_TYPE_SERVICE_PACKAGE),
                                   root);
        }

        // write the parent request 
        if (request.getParentRequest() != null) {
            // The parent request keeps its stored type, unlike the package. For example, an id
            // with type "personRequest" is written under "prerequisite" with that same type.
            writeResourceReference(Constants.PREREQUISITE_PROP_NAME,
                                   new ResourceReference(request.getParentRequest()
                                                                .getId(),
                                                         request.getParentRequest()
                                                                .getType()),
                                   root);
        }

        // write the reason text
        JsonpSupport.addPropertyIfNonnullValue(root,
                                               Constants.REASON_PROP_NAME,
                                               request.getReason());

        return root;
    }

    @Override
    @Nonnull
    public Class<ServicePackageRequest> getResourceType() {
        return ServicePackageRequest.class;
    }

    @Override
    public boolean isWritable(@Nonnull final Class klass,
                              @Nonnull final MediaType mediaType) {
        // This matches only the package-request media type, so requests sent under the service
        // media type are not written by this class.
        return ServiceJsonpSupport.isMediaTypeSame(SupportedMediaType.SERVICE_PACKAGE_REQUEST_MT,
                                                   mediaType);
    }
}
