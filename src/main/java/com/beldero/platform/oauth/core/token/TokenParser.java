package com.beldero.platform.oauth.core.token;

/**
 * Turns an encoded token string back into a Token.
 */
public interface TokenParser {
    Token parse(String encodedToken);
}
