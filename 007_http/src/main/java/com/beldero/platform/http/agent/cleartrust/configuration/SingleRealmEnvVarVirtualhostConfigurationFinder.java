/*
 * Builds one VirtualhostConfiguration from environment variables read through EnvVarUtil on the
 * first call and caches it in a field, so every later call returns that same object whatever
 * hostname it passes. Timeout variables are given in minutes and stored in milliseconds, and unset
 * optional variables leave the defaults of VirtualhostConfiguration in place.
 */
package com.beldero.platform.http.agent.cleartrust.configuration;

import com.beldero.platform.http.util.EnvVarUtil;

public class SingleRealmEnvVarVirtualhostConfigurationFinder implements VirtualhostConfigurationFinder {
    private VirtualhostConfiguration virtualhostConfiguration;

    public VirtualhostConfiguration getVirtualhostConfiguration(String hostname) {
        if (virtualhostConfiguration == null) {
            String tokenCookieName = EnvVarUtil.getVariable("env.CT_AUTH_TOKEN_COOKIE_NAME");

            String authLevelCookieName = EnvVarUtil.getVariable("env.CT_AUTH_LEVEL_COOKIE_NAME");

            String tokenCookieDomain = EnvVarUtil.getVariable("env.CT_AUTH_TOKEN_COOKIE_DOMAIN");
            String tokenIdleTimout = EnvVarUtil.getVariable("env.CT_AUTH_TOKEN_IDLE_TIMEOUT");
            String tokenSessionTimout = EnvVarUtil.getVariable("env.CT_AUTH_TOKEN_SESSION_TIMEOUT");
            String tokenTouchPathIgnoreListVar = EnvVarUtil.getVariable("env.CT_AUTH_TOKEN_TOUCH_PATH_IGNORE_LIST");

            String webserverName = EnvVarUtil.getVariable("env.CT_AUTH_WEBSERVER_NAME");

            String loginUrlTemplate = EnvVarUtil.getVariable("env.CT_AUTH_LOGIN_URL");

            // Boolean.parseBoolean yields true only for "true" in any letter case; an unset
            // variable (null) or any other text gives false.
            boolean redirectNonHttps = Boolean.parseBoolean(EnvVarUtil.getVariable("env.CT_REDIRECT_NON_HTTPS"));

            VirtualhostConfiguration initVirtualHost = new VirtualhostConfiguration();
            // The hostname of the first call is the one kept and returned for all later calls.
            initVirtualHost.setHostname(hostname);
            initVirtualHost.setTokenCookieName(tokenCookieName);
            initVirtualHost.setAuthLevelCookieName(authLevelCookieName);
            initVirtualHost.setTokenCookieDomain(tokenCookieDomain);
            initVirtualHost.setWebserverName(webserverName);
            initVirtualHost.setLoginUrlTemplate(loginUrlTemplate);
            initVirtualHost.setRedirectNonHttps(redirectNonHttps);

            if (tokenIdleTimout != null) {
                // A non-numeric value makes parseInt throw NumberFormatException before the cache
                // field is set, so the next call reads the variables again. Example: 15 becomes 15
                // * 60 * 1000 = 900000 ms.
                int minutes = Integer.parseInt(tokenIdleTimout);
                int millis = minutes * 60 * 1000;
                initVirtualHost.setTokenIdleTimeout(millis);
            }
            if (tokenSessionTimout != null) {
                int minutes = Integer.parseInt(tokenSessionTimout);
                int millis = minutes * 60 * 1000;
                initVirtualHost.setTokenSessionTimout(millis);
            }
            if (tokenTouchPathIgnoreListVar != null) {
                // Splits on commas without trimming, so "/a, /b" gives "/a" and " /b".
                initVirtualHost.setTokenTouchPathIgnoreList(tokenTouchPathIgnoreListVar.split(","));
            }
            virtualhostConfiguration = initVirtualHost;
        }
        return virtualhostConfiguration;
    }
}
