/*
 * Checks the token JSON reader and writer with the token media type: a full LegacyToken written
 * and then read back keeps every field, and JSON with no expiration time reads back with an
 * expiration time of 0.
 */
package com.beldero.platform.oauth.core.token.io.json;

import static org.testng.Assert.assertEquals;

import com.beldero.platform.oauth.core.SupportedMediaType;
import com.beldero.platform.oauth.core.token.LegacyToken;
import com.google.common.net.MediaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.testng.annotations.Test;

public class TokenJsonTest {

    @Test
    public void tokenSurvivesWriteAndRead() {
        MediaType mt = MediaType.parse(SupportedMediaType.TOKEN_MT.value());
        LegacyToken token = new LegacyToken().setId("t1").setCreationInstant(1000L);
        token.setAccessToken("abc");
        token.setExpiresIn(3600);
        token.setExpirationTime(4600L);
        token.setIssueTime(1000);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes into a byte buffer and reads the bytes back; setters and getters differ in name,
        // so setAccessToken is checked through getEncodedToken and setExpiresIn through
        // getLifeTime.
        new TokenWriter().write(mt, token, out);
        LegacyToken read = (LegacyToken) new TokenReader().read(mt, new ByteArrayInputStream(out.toByteArray()));

        assertEquals(read.getId(), "t1");
        assertEquals(read.getCreationInstant(), 1000L);
        assertEquals(read.getEncodedToken(), "abc");
        assertEquals(read.getLifeTime(), 3600L);
        assertEquals(read.getExpirationTime(), 4600L);
        assertEquals(read.getIssueTime(), 1000L);
    }

    @Test
    public void tokenReadWithoutExpirationTimeExpiresAtZero() {
        MediaType mt = MediaType.parse(SupportedMediaType.TOKEN_MT.value());
        // expires_in is given as a JSON string and no expiration time field is present; the
        // expected 0 shows the reader derives no expiration time from expires_in.
        byte[] json = "{\"access_token\":\"abc\",\"expires_in\":\"3600\"}".getBytes(StandardCharsets.UTF_8);
        LegacyToken read = (LegacyToken) new TokenReader().read(mt, new ByteArrayInputStream(json));

        assertEquals(read.getExpirationTime(), 0L);
    }
}
