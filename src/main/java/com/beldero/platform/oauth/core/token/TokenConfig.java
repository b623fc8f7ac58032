package com.beldero.platform.oauth.core.token;

/**
 * Supplies the lifetime given to tokens by default.
 */
public interface TokenConfig {
    long getDefaultTokenLifeTime();
}
