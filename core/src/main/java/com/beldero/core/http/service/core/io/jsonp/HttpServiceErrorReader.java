/*
 * Turns a JSON error body back into a ServiceException. The "code" member becomes the status code,
 * and "message" becomes the message; the "status" member is not read.
 */
package com.beldero.core.http.service.core.io.jsonp;

import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.io.EntityReader;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.support.constraint.Nonnull;
import com.google.common.net.MediaType;

import java.io.InputStream;

import javax.json.JsonObject;
import javax.json.JsonStructure;

/** Reads an error body {"status", "code", "message"} into a {@link ServiceException}. */
public class HttpServiceErrorReader implements EntityReader<ServiceException> {

    public Class<ServiceException> getResourceType() {
        return ServiceException.class;
    }

    /** application/json or any +json type. */
    public boolean isReadable(@Nonnull MediaType mediaType) {
        return JsonpSupport.isJson(mediaType);
    }

    public ServiceException read(@Nonnull MediaType mediaType, @Nonnull InputStream input) {
        JsonStructure json = JsonpSupport.parse(input);
        if (!JsonpSupport.isObject(json)) {
            throw new EntityReaderException("An error body must be a JSON object.");
        }
        // readString treats an empty string as missing, so {"code":""} falls back to "framework",
        // just like an absent code does.
        String code = AbstractResourceReader.readString((JsonObject) json, "code");
        // Unlike the code, an empty message is kept as "". A missing or non-string message gives
        // null.
        String message = ((JsonObject) json).getString("message", null);
        return new ServiceException(code == null ? "framework" : code, message);
    }
}
