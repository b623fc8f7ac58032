package com.beldero.platform.http.agent.cleartrust.configuration;

/**
 * The VirtualHost aspect of virtual host and realm.
 */
public class VirtualhostConfiguration {

	/** Default touch ignore path list. */
	public static final String[] DEFAULT_TOUCH_PATH_IGNORE_LIST = { "/poller/receive.*" };

	private String hostname;

	private String tokenCookieName;
	private String authLevelCookieName;
	private String tokenCookieDomain;

	/**
	 * Computed in int and then widened to long: 1000 * 60 * 30 = 1,800,000 ms (30 minutes). A
	 * larger literal product needs an L suffix, or it can overflow int before the widening.
	 */
	private long tokenIdleTimeout = 1000 * 60 * 30; // 30 minutes
	/**
	 * The default is the same 1,800,000 ms as the idle timeout, so by default an idle limit and an
	 * age limit are equal.
	 */
	private long tokenSessionTimout = 1000 * 60 * 30; // 30 minutes
	/**
	 * 1000 * 60 * 1 = 60,000 ms. As an int, this field holds at most 2,147,483,647 ms, which is
	 * about 24.8 days.
	 */
	private int tokenTouchTimeInterval = 1000 * 60 * 1; // 1 minute
	/**
	 * Every instance that never calls the setter refers to the one shared static array. Changing
	 * an element through the getter therefore changes the default for all of them.
	 */
	private String[] tokenTouchPathIgnoreList = DEFAULT_TOUCH_PATH_IGNORE_LIST;

	private String webserverName;
	private String loginUrlTemplate;
	private boolean redirectNonHttps;

	/**
	 * Get the host name.
	 * For Apache, the ServerName configuration.
	 * @return the hostname.
	 */
	public String getHostname() {
		return hostname;
	}

	/**
	 * Set the host name.
	 * For Apache, the ServerName configuration.
	 * @param newHostname The hostname to set.
	 */
	public void setHostname(String newHostname) {
		this.hostname = newHostname;
	}

	/**
	 * Get the name of the cleartrust cookie.
	 * @return the cookie name
	 */
	public String getTokenCookieName() {
		return tokenCookieName;
	}

	/**
	 * Set the name of the cleartrust cookie.
	 * @param newTokenCookieName The cookies name.
	 */
	public void setTokenCookieName(String newTokenCookieName) {
		this.tokenCookieName = newTokenCookieName;
	}

	/**
	 * Get the name of the auth level cookie.
	 * @return the cookie name
	 */
	public String getAuthLevelCookieName() {
		return authLevelCookieName;
	}

	/**
	 * Set the name of the auth level cookie.
	 * @param authLevelCookieName The cookies name.
	 */
	public void setAuthLevelCookieName(String authLevelCookieName) {
		this.authLevelCookieName = authLevelCookieName;
	}

	/**
	 * Get the domain of the cookie.
	 * @return the domain of the cookie
	 */
	public String getTokenCookieDomain() {
		return tokenCookieDomain;
	}

	/**
	 * Set the domain of the cookie
	 * @param newTokenCookieDomain The domain of the cookie.
	 */
	public void setTokenCookieDomain(String newTokenCookieDomain) {
		this.tokenCookieDomain = newTokenCookieDomain;
	}

	/**
	 * Get the milliseconds of idle time before a cookie is time out
	 * @return The millisecond of idle time before timout
	 */
	public long getTokenIdleTimeout() {
		return tokenIdleTimeout;
	}

	/**
	 * Set the milliseconds of idle time before a cookie is time out.
	 * @param newTokenIdleTimeout The milliseconds before time out.
	 */
	public void setTokenIdleTimeout(long newTokenIdleTimeout) {
		this.tokenIdleTimeout = newTokenIdleTimeout;
	}

	/**
	 * Get the milliseconds of time before a cookie is invalidated
	 * @return The milliseconds before cookie session time out.
	 */
	public long getTokenSessionTimout() {
		return tokenSessionTimout;
	}

	/**
	 * Set the milliseconds before a cookie is invalidated
	 * @param newTokenSessionTimout the milliseconds before a cookie is time 
	 * out by age.
	 */
	public void setTokenSessionTimout(long newTokenSessionTimout) {
		this.tokenSessionTimout = newTokenSessionTimout;
	}

	/**
	 * Get the milliseconds between changes in cleartrust token.
	 * @return number of milliseconds between token changes.
	 */
	public int getTokenTouchTimeInterval() {
		return tokenTouchTimeInterval;
	}

	/**
	 * Set the milliseconds between changes in cleartrust token.
	 * @param newTokenTouchTimeInterval number of milliseconds between
	 * changes in token are replaced with a new token.
	 */
	public void setTokenTouchTimeInterval(int newTokenTouchTimeInterval) {
		this.tokenTouchTimeInterval = newTokenTouchTimeInterval;
	}

	/**
	 * Get a list of regular expressions that will ignore cookie token
	 * change content.
	 * @return list of regular expressions
	 */
	public String[] getTokenTouchPathIgnoreList() {
		// Returns the stored array itself, not a copy. Changes made by the caller are visible
		// here, and may reach the shared default.
		return tokenTouchPathIgnoreList;
	}

	/**
	 * Set a list of regular expressions that will ignore cookie token
	 * change content.
	 * @param tokenTouchPathIgnoreList list of regular expressions
	 */
	public void setTokenTouchPathIgnoreList(final String[] tokenTouchPathIgnoreList) {
		// Keeps the caller's array reference as given, including null. Later changes to that array
		// by the caller show through.
		this.tokenTouchPathIgnoreList = tokenTouchPathIgnoreList;
	}

	/**
	 * Get the web server name
	 * @return the web server name
	 */
	public String getWebserverName() {
		return webserverName;
	}

	/**
	 * Set the web server name
	 * @param newWebserverName the new web server name
	 */
	public void setWebserverName(String newWebserverName) {
		this.webserverName = newWebserverName;
	}

	/**
	 * Get the template to generate the CleartTrust Tivoli login url
	 * @return the login 
	 */
	public String getLoginUrlTemplate() {
		return loginUrlTemplate;
	}

	/**
	 * Set the template to generate the CleartTrust Tivoli login url
	 * @param loginUrlTemplate new login url template
	 */
	public void setLoginUrlTemplate(String loginUrlTemplate) {
		this.loginUrlTemplate = loginUrlTemplate;
	}

	/**
	 * Get the whether the application will redirect requests that
	 * are NOT https to an https url.
	 * @return true if will redirect requests that are not https 
	 * to an https url.
	 */
	public boolean isRedirectNonHttps() {
		return redirectNonHttps;
	}

	/**
	 * Set whether the application will redirect requests that
	 * are NOT https to an https url.
	 * @param redirectNonHttps true if will redirect requests that 
	 * are not https to an https url.
	 */
	public void setRedirectNonHttps(boolean redirectNonHttps) {
		this.redirectNonHttps = redirectNonHttps;
	}

}
