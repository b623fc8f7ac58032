package com.beldero.platform.oauth.core.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BasicAuthentication parser
 */
public final class BasicAuthenticationParser {
    private static final Logger LOG = LoggerFactory.getLogger(BasicAuthenticationParser.class);

    private BasicAuthenticationParser() {
    }

    /**
     * Parses a basic authentication request. Extracting the first item in the array as the username,
     * and the second as the password
     *
     * @param header the http basic authentication header
     * @param chr    the character set
     * @return the username and password are extracted into the first and second position, respectively,
     *         if the header is not valid, an empty array is returned
     */
    public static String[] parse(final String header, final Charset chr) {
        byte[] base64Token;
        try {
            // Skips the first six characters, the length of "Basic ", without checking that the
            // prefix is present; a header shorter than six characters throws
            // StringIndexOutOfBoundsException.
            base64Token = header.substring(6).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error("Unable to retrieve Basic auth information", e);
            return new String[0];
        }

        byte[] decoded;
        try {
            decoded = Base64.decodeBase64(base64Token);
        } catch (final IllegalArgumentException e) {
            LOG.error("Failed to decode basic authentication token", e);
            return new String[0];
        }
        // The Base64 bytes are decoded in the caller's charset, so usernames or passwords that are
        // not ASCII depend on the charset passed in.
        final String token = new String(decoded, chr);

        // Splits at the first colon only, so a password may contain colons: "user:pa:ss" yields
        // "user" and "pa:ss".
        final int delim = token.indexOf(":");

        if (delim == -1) {
            LOG.error("Invalid basic authentication token");
            return new String[0];
        }
        return new String[]{token.substring(0, delim), token.substring(delim + 1)};
    }

    public static String getUsername(String basicAuth, Charset charset) {
        String[] decoded = parse(basicAuth, charset);
        // parse signals failure with an empty array rather than null, so the length check is what
        // rejects invalid headers.
        if ((decoded != null) 
                && (decoded.length != 0)) {
            return decoded[0];
        }
        return null;
    }
}
