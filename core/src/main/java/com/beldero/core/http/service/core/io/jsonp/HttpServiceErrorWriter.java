package com.beldero.core.http.service.core.io.jsonp;

import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.http.service.core.io.EntityWriter;
import com.beldero.core.http.service.server.controller.InvalidRequestException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.net.MediaType;

import java.io.OutputStream;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

/** Writes a {@link ServiceException} as an error body {"status", "code", "message"}. */
public class HttpServiceErrorWriter implements EntityWriter<ServiceException> {

    public Class<ServiceException> getResourceType() {
        return ServiceException.class;
    }

    /** Only for service exceptions, so that it never takes over entity writes. */
    public boolean isWritable(@Nullable Class<?> type, @Nonnull MediaType mediaType) {
        // The media type is ignored; any subclass of ServiceException passes.
        return type != null && ServiceException.class.isAssignableFrom(type);
    }

    /** Status 400 for request and read errors, else 500; returns application/json. */
    public MediaType write(@Nonnull MediaType mediaType, @Nonnull ServiceException e, @Nonnull OutputStream output) {
        // EntityParsingException is an EntityReaderException, so it also gets 400. Every other
        // ServiceException, EntityWriterException included, gets 500.
        boolean badRequest = e instanceof InvalidRequestException || e instanceof EntityReaderException;
        JsonObjectBuilder builder = Json.createObjectBuilder().add("status", badRequest ? 400 : 500)
                .add("code", e.getServiceStatusCode());
        JsonpSupport.addPropertyIfNonnullValue(builder, "message", e.getMessage());
        JsonpSupport.write(builder.build(), output);
        // The requested media type is ignored; this always returns application/json with no
        // charset parameter.
        return MediaType.JSON_UTF_8.withoutParameters();
    }
}
