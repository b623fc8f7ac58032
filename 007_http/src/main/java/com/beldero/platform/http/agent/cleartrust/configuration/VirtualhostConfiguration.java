/*
 * Mutable holder for the settings of one virtual host: cookie names and domain, token timeouts,
 * the touch interval, path patterns to skip, webserver name, login URL template and the non-HTTPS
 * redirect flag. Each field has a plain getter and setter with no checks; timeouts are kept in
 * milliseconds, and fields without an initializer start as null or false.
 */
package com.beldero.platform.http.agent.cleartrust.configuration;

public class VirtualhostConfiguration {
    /**
     * Every instance starts with a reference to this same array, so changing an element of it
     * changes the default list seen by all instances that still hold it.
     */
    public static final String[] DEFAULT_TOUCH_PATH_IGNORE_LIST = new String[] {"/poller/receive.*"};
    private String hostname;
    private String tokenCookieName;
    private String authLevelCookieName;
    private String tokenCookieDomain;
    /**
     * 30 * 60 * 1000 = 1800000 ms, i.e. 30 minutes, used when no timeout is set; the session
     * timeout below has the same default.
     */
    private long tokenIdleTimeout = 30 * 60 * 1000;
    private long tokenSessionTimout = 30 * 60 * 1000;
    /**
     * 60 * 1000 = 60000 ms; held as an int, unlike the long timeouts.
     */
    private int tokenTouchTimeInterval = 60 * 1000;
    private String[] tokenTouchPathIgnoreList = DEFAULT_TOUCH_PATH_IGNORE_LIST;
    private String webserverName;
    private String loginUrlTemplate;
    private boolean redirectNonHttps;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String newHostname) {
        this.hostname = newHostname;
    }

    public String getTokenCookieName() {
        return tokenCookieName;
    }

    public void setTokenCookieName(String newTokenCookieName) {
        this.tokenCookieName = newTokenCookieName;
    }

    public String getAuthLevelCookieName() {
        return authLevelCookieName;
    }

    public void setAuthLevelCookieName(String authLevelCookieName) {
        this.authLevelCookieName = authLevelCookieName;
    }

    public String getTokenCookieDomain() {
        return tokenCookieDomain;
    }

    public void setTokenCookieDomain(String newTokenCookieDomain) {
        this.tokenCookieDomain = newTokenCookieDomain;
    }

    public long getTokenIdleTimeout() {
        return tokenIdleTimeout;
    }

    public void setTokenIdleTimeout(long newTokenIdleTimeout) {
        this.tokenIdleTimeout = newTokenIdleTimeout;
    }

    public long getTokenSessionTimout() {
        return tokenSessionTimout;
    }

    public void setTokenSessionTimout(long newTokenSessionTimout) {
        this.tokenSessionTimout = newTokenSessionTimout;
    }
    
    public int getTokenTouchTimeInterval() {
        return tokenTouchTimeInterval;
    }

    public void setTokenTouchTimeInterval(int newTokenTouchTimeInterval) {
        this.tokenTouchTimeInterval = newTokenTouchTimeInterval;
    }
    
    /**
     * Returns the stored array itself, so callers that write into it change this configuration.
     */
    public String[] getTokenTouchPathIgnoreList() {
        return tokenTouchPathIgnoreList;
    }

    public void setTokenTouchPathIgnoreList(String[] tokenTouchPathIgnoreList) {
        this.tokenTouchPathIgnoreList = tokenTouchPathIgnoreList;
    }
    
    public String getWebserverName() {
        return webserverName;
    }

    public void setWebserverName(String newWebserverName) {
        this.webserverName = newWebserverName;
    }

    public String getLoginUrlTemplate() {
        return loginUrlTemplate;
    }

    public void setLoginUrlTemplate(String loginUrlTemplate) {
        this.loginUrlTemplate = loginUrlTemplate;
    }

    public boolean isRedirectNonHttps() {
        return redirectNonHttps;
    }

    public void setRedirectNonHttps(boolean redirectNonHttps) {
        this.redirectNonHttps = redirectNonHttps;
    }

}
