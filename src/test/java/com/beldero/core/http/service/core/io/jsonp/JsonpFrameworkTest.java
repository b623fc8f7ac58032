/*
 * Exercises the JSON entity readers and the service-error writer and reader pair.
 * GroupEntitlementReader parses objects and arrays from a UTF-8 byte stream, and a syntax error
 * surfaces as EntityParsingException with a line and column. An error written by
 * HttpServiceErrorWriter reads back through HttpServiceErrorReader as a ServiceException with the
 * same status code and message.
 */
package com.beldero.core.http.service.core.io.jsonp;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.io.EntityParsingException;
import com.beldero.core.http.service.core.io.EntityReaderException;
import com.beldero.core.http.service.server.controller.InvalidRequestException;
import com.beldero.platform.group.core.group.GroupEntitlement;
import com.beldero.platform.group.core.group.io.json.GroupEntitlementReader;
import com.google.common.net.MediaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.testng.annotations.Test;

public class JsonpFrameworkTest {

    private static final MediaType MT = MediaType.parse("application/vnd.com.beldero.platform.group.entitlement.v1+json");

    private static InputStream body(String json) {
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void arrayReadsAsListSkippingNulls() {
        // Null array elements are dropped, so three elements give two entitlements, while a number
        // element makes the whole read throw.
        List<?> list = (List<?>) new GroupEntitlementReader().read(MT, body("[{\"id\":\"e1\",\"name\":\"a\"}, null, {\"id\":\"e2\"}]"));
        assertEquals(list.size(), 2);
        assertEquals(((GroupEntitlement) list.get(0)).getName(), "a");
        assertEquals(((GroupEntitlement) list.get(1)).getId(), "e2");
        expectThrows(EntityReaderException.class, () -> new GroupEntitlementReader().read(MT, body("[{\"id\":\"e1\"}, 5]")));
    }

    @Test
    public void syntaxErrorNamesLineAndColumn() {
        EntityParsingException e = expectThrows(EntityParsingException.class,
                () -> new GroupEntitlementReader().read(MT, body("{\"id\": \"e1\",\n  \"name\" \"a\"}")));
        assertEquals(e.getMessage(), "Unable to parse entity at line 2, column 12");
    }

    @Test
    public void errorBodyReadsAsServiceException() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // InvalidRequestException is written with HTTP status 400, and the raw output is the
        // assertion message so a failure shows the body.
        new HttpServiceErrorWriter().write(MediaType.JSON_UTF_8, new InvalidRequestException("framework:request:param:invalid", "bad"), out);
        assertTrue(out.toString().contains("\"status\":400"), out.toString());

        ServiceException e = new HttpServiceErrorReader().read(MediaType.JSON_UTF_8, new ByteArrayInputStream(out.toByteArray()));
        assertEquals(e.getServiceStatusCode(), "framework:request:param:invalid");
        assertEquals(e.getMessage(), "bad");
        // A body without a service status code reads back with the generic "framework" code.
        assertEquals(new HttpServiceErrorReader().read(MediaType.JSON_UTF_8, body("{\"status\":500,\"message\":\"x\"}"))
                .getServiceStatusCode(), "framework");
    }
}
