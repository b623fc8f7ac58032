/*
 * Builds one VirtualhostConfiguration from environment variables on the first lookup and returns
 * that same object on every later lookup. Timeouts given in minutes are converted to milliseconds,
 * and a comma-separated variable becomes the list of ignored paths. A variable that comes back
 * null leaves the configuration's own default in place.
 */
package com.beldero.platform.http.agent.cleartrust.configuration;

import com.beldero.platform.http.util.EnvVarUtil;

/**
 * The default {@link VirtualhostConfigurationFinder} to pull from environment variables.
 * 
 */
public class SingleRealmEnvVarVirtualhostConfigurationFinder implements VirtualhostConfigurationFinder {
	
	/**
	 * Constructor
	 */
	public SingleRealmEnvVarVirtualhostConfigurationFinder() { 
	}
	
	private VirtualhostConfiguration virtualhostConfiguration;
	
	/**
	 * Get the single virtual host
	 * @param hostname The host name
	 * @return a virtual host
	 */
	public VirtualhostConfiguration getVirtualhostConfiguration(final String hostname) {
		// The host name of the first call is the one stored, and later calls skip this block and
		// return the cached object whatever host name they pass.
		if (virtualhostConfiguration == null) {
			String tokenCookieName = EnvVarUtil.getVariable("env.CT_AUTH_TOKEN_COOKIE_NAME");
			String authLevelCookieName = EnvVarUtil.getVariable("env.CT_AUTH_LEVEL_COOKIE_NAME");
			String tokenCookieDomain = EnvVarUtil.getVariable("env.CT_AUTH_TOKEN_COOKIE_DOMAIN");
			String tokenIdleTimout = EnvVarUtil.getVariable("env.CT_AUTH_TOKEN_IDLE_TIMEOUT");
			String tokenSessionTimout = EnvVarUtil.getVariable("env.CT_AUTH_TOKEN_SESSION_TIMEOUT");
			String tokenTouchPathIgnoreListVar = EnvVarUtil.getVariable("env.CT_AUTH_TOKEN_TOUCH_PATH_IGNORE_LIST");
			String webserverName = EnvVarUtil.getVariable("env.CT_AUTH_WEBSERVER_NAME");
			String loginUrlTemplate = EnvVarUtil.getVariable("env.CT_AUTH_LOGIN_URL");
			// Boolean.parseBoolean gives false for null or for any text other than true in any
			// letter case.
			boolean redirectNonHttps = Boolean.parseBoolean(EnvVarUtil.getVariable("env.CT_REDIRECT_NON_HTTPS"));

			VirtualhostConfiguration initVirtualHost = new VirtualhostConfiguration();
			initVirtualHost.setHostname(hostname);
			initVirtualHost.setTokenCookieName(tokenCookieName); 
			initVirtualHost.setAuthLevelCookieName(authLevelCookieName);
			initVirtualHost.setTokenCookieDomain(tokenCookieDomain);
			initVirtualHost.setWebserverName(webserverName);
			initVirtualHost.setLoginUrlTemplate(loginUrlTemplate);
			initVirtualHost.setRedirectNonHttps(redirectNonHttps);
			// default is 30 minutes
			if (tokenIdleTimout != null) {
				int minutes = Integer.parseInt(tokenIdleTimout);
				// For example 15 minutes becomes 15 * 60 * 1000 = 900000 milliseconds; a
				// non-numeric value throws NumberFormatException before the cache is filled, so
				// the next call tries again.
				int millis = minutes * 60 * 1000;
				initVirtualHost.setTokenIdleTimeout(millis);
			}
			// default is 30 minutes
			if (tokenSessionTimout != null) {
				int minutes = Integer.parseInt(tokenSessionTimout);
				int millis = minutes * 60 * 1000;
				initVirtualHost.setTokenSessionTimout(millis);
			}
			if (tokenTouchPathIgnoreListVar != null) {
				// No trimming is done, so "/a.*, /b" yields "/a.*" and " /b" with its leading
				// space.
				initVirtualHost.setTokenTouchPathIgnoreList(tokenTouchPathIgnoreListVar.split(","));
			}
			virtualhostConfiguration = initVirtualHost;
		}
		
		return virtualhostConfiguration;
	}
	
}
