/*
 * Builds the fixture for one agent test. Builder stubs a mocked RuntimeAPI so that token lookup,
 * token creation, the resource-status check and authorization return canned maps, then builds a
 * matching VirtualhostConfiguration and MockRequestResponseHandler. The token cookie's value is
 * the test name, and the stubs answer to that same value, so the handler's cookie, the configured
 * cookie name and the mock agree. TestData only carries the three built objects back to the test,
 * and the caller must set the runtime API mock and the test name before calling build().
 */
package com.beldero.platform.http.agent.cleartrust;

import com.beldero.platform.http.agent.cleartrust.configuration.VirtualhostConfiguration;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.mockito.Mockito;

import sirrus.runtime.RuntimeAPI;
import sirrus.runtime.RuntimeAPIException;

/**
 * Immutable holder for the cookie, configuration and request handler that build() creates
 * together; a test reads them through the getters and hands them to the code under test.
 */
public class TestData
{
    private final Cookie tokenCookie;
    private final VirtualhostConfiguration configuration;
    private final MockRequestResponseHandler handler;

    public TestData(Cookie tokenCookie, VirtualhostConfiguration configuration, MockRequestResponseHandler handler)
    {
        this.tokenCookie = tokenCookie;
        this.configuration = configuration;
        this.handler = handler;
    }

    public Cookie getTokenCookie()
    {
        return tokenCookie;
    }

    public VirtualhostConfiguration getConfiguration()
    {
        return configuration;
    }

    public MockRequestResponseHandler getHandler()
    {
        return handler;
    }

    /**
     * Fluent builder whose defaults describe an https request for an unprotected path with access
     * not allowed, so a test changes only the fields it cares about.
     */
    public static class Builder
    {
        /**
         * Must be a Mockito mock, since build() stubs calls on it; if it is left null, the first
         * stubbing call throws NullPointerException.
         */
        private RuntimeAPI runtimeAPI;
        /**
         * Used both in the log line and as the token cookie value; String.concat throws
         * NullPointerException on a null argument, so this must be set before build().
         */
        private String testName;
        private String userId = "ABCD1234";
        private String resourcePath = "/group/site/home";
        private boolean isPathProtected = false;
        private boolean isAccessAllowed = false;
        /**
         * Both token timestamps default to zero and reach the mock as decimal strings, so the
         * default becomes "0".
         */
        private long tokenCreationTime = 0l;
        private long tokenTouchTime = 0l;
        private String tokenCookieName = "AUTH_COOKIE";
        /**
         * Both timeouts are held in minutes here and are converted to milliseconds only in
         * build().
         */
        private int tokenIdleTimeout = 30;
        private int tokenSessionTimeout = 240;
        private String authWebServerName = "TestWebServerName";
        private String requestScheme = "https";
        private String loginUrlTemplate = "https://login.mysite.com/login.do?host=https://www.mysite.com/&ct_orig_uri=%s";
        private String secureRequestUrl = "https://www.mysite.com/group/site/home?test=123#456";

        public TestData build()
        {
            System.out.println("\nSetting up ".concat(this.testName));
            // The test name doubles as the token value, so each test's stubs are keyed by its own
            // name; two builds with the same name on one mock replace each other's stubs.
            Cookie tokenCookie = new Cookie(this.tokenCookieName, this.testName);

            // Mockito matches these map arguments with equals, so the code under test must pass
            // maps with exactly these keys and values for the stubs to answer.
            Map<String, String> tokenParams = new HashMap<>();
            tokenParams.put("SC_CREATION_TIME", String.valueOf(this.tokenCreationTime));
            tokenParams.put("SC_TOUCH_TIME", String.valueOf(this.tokenTouchTime));
            tokenParams.put("SC_USER_ID", this.userId);

            try
            {
                // The call inside when() goes to the mock, which only records it;
                // RuntimeAPIException is caught because the method declares it as a checked
                // exception, and it is only printed.
                Mockito.when(this.runtimeAPI.getTokenValues(tokenCookie.getValue())).thenReturn(tokenParams);
            }
            catch (RuntimeAPIException e)
            {
                e.printStackTrace();
            }

            try
            {
                Mockito.when(this.runtimeAPI.getTokenValues(tokenCookie.getValue())).thenReturn(tokenParams);
            }
            catch (RuntimeAPIException e)
            {
                e.printStackTrace();
            }

            try
            {
                // Creating a token from the same parameters returns the same value, so a reissued
                // token still carries the test name.
                Mockito.when(this.runtimeAPI.createToken(tokenParams)).thenReturn(tokenCookie.getValue());
            }
            catch (RuntimeAPIException e)
            {
                e.printStackTrace();
            }

            // The status check and the authorize stub share these parameters, so both answer only
            // for this path and web server name.
            Map<String, String> resourceParams = new HashMap<>();
            resourceParams.put("TYPE", "WEB_RESOURCE");
            resourceParams.put("WEB_SERVER_NAME", this.authWebServerName);
            resourceParams.put("URI", this.resourcePath);

            Map<String, String> resourceStatusResult = new HashMap<>();
            // For example, setPathProtected(true) makes the status check return
            // PROTECTED_RESOURCE, while the default false returns UNPROTECTED_RESOURCE.
            if(this.isPathProtected)
            {
                resourceStatusResult.put("RETURN_CODE", "PROTECTED_RESOURCE");
            }
            else
            {
                resourceStatusResult.put("RETURN_CODE", "UNPROTECTED_RESOURCE");
            }

            try
            {
                Mockito.when(this.runtimeAPI.checkResourceStatus(resourceParams)).thenReturn(resourceStatusResult);
            }
            catch (RuntimeAPIException e)
            {
                e.printStackTrace();
            }

            // The user map holds only the user id, so authorize answers only when it is called
            // with exactly this one entry alongside the resource parameters.
            Map<String, String> userParams = new HashMap<>();
            userParams.put("SC_USER_ID", this.userId);

            // When access is not allowed, this map stays empty, with no RETURN_CODE key, rather
            // than holding a denial code.
            Map<String, String> authorizedResult = new HashMap<>();
            if(this.isAccessAllowed)
            {
                authorizedResult.put("RETURN_CODE", "ACCESS_ALLOWED");
            }

            try
            {
                Mockito.when(this.runtimeAPI.authorize(userParams, resourceParams)).thenReturn(authorizedResult);
            }
            catch (RuntimeAPIException e)
            {
                e.printStackTrace();
            }

            VirtualhostConfiguration configuration = new VirtualhostConfiguration();
            configuration.setWebserverName(this.authWebServerName);
            configuration.setLoginUrlTemplate(this.loginUrlTemplate);
            configuration.setTokenCookieName(this.tokenCookieName);
            // Minutes become milliseconds in int arithmetic: the default 30 gives 1,800,000 and
            // the session default 240 gives 14,400,000; values above 35791 minutes wrap around.
            configuration.setTokenIdleTimeout(this.tokenIdleTimeout * 60 * 1000);
            configuration.setTokenSessionTimout(this.tokenSessionTimeout * 60 * 1000);
            // Fixed to true for every fixture, so between tests only the request scheme changes on
            // this point.
            configuration.setRedirectNonHttps(true);

            MockRequestResponseHandler handler = new MockRequestResponseHandler();
            // The handler carries only the token cookie, whose name matches the configured cookie
            // name and whose value matches the stubbed token key.
            handler.setCookies(new Cookie[] { tokenCookie });
            handler.setScheme(this.requestScheme);
            handler.setPathInfo(this.resourcePath);
            // The secure URL default includes a query and a fragment, while the path info holds
            // only the resource path.
            handler.setSecureRequestUrl(this.secureRequestUrl);

            final TestData testData = new TestData(tokenCookie, configuration, handler);
            return testData;
        }

        public RuntimeAPI getRuntimeAPI()
        {
            return runtimeAPI;
        }

        public Builder setRuntimeAPI(RuntimeAPI runtimeAPI)
        {
            this.runtimeAPI = runtimeAPI;
            return this;
        }

        public String getTestName()
        {
            return testName;
        }

        public Builder setTestName(String testName)
        {
            this.testName = testName;
            return this;
        }

        public String getUserId()
        {
            return userId;
        }

        public Builder setUserId(String userId)
        {
            this.userId = userId;
            return this;
        }

        public String getResourcePath()
        {
            return resourcePath;
        }

        public Builder setResourcePath(String resourcePath)
        {
            this.resourcePath = resourcePath;
            return this;
        }

        public boolean isPathProtected()
        {
            return isPathProtected;
        }

        public Builder setPathProtected(boolean isPathProtected)
        {
            this.isPathProtected = isPathProtected;
            return this;
        }

        public boolean isAccessAllowed()
        {
            return isAccessAllowed;
        }

        public Builder setAccessAllowed(boolean isAccessAllowed)
        {
            this.isAccessAllowed = isAccessAllowed;
            return this;
        }

        public long getTokenCreationTime()
        {
            return tokenCreationTime;
        }

        public Builder setTokenCreationTime(long tokenCreationTime)
        {
            this.tokenCreationTime = tokenCreationTime;
            return this;
        }

        public long getTokenTouchTime()
        {
            return tokenTouchTime;
        }

        public Builder setTokenTouchTime(long tokenTouchTime)
        {
            this.tokenTouchTime = tokenTouchTime;
            return this;
        }

        public String getTokenCookieName()
        {
            return tokenCookieName;
        }

        public Builder setTokenCookieName(String tokenCookieName)
        {
            this.tokenCookieName = tokenCookieName;
            return this;
        }

        public int getTokenIdleTimeout()
        {
            return tokenIdleTimeout;
        }

        /**
         * Returns void, unlike most setters here, so it cannot sit inside a chain of builder
         * calls.
         */
        public void setTokenIdleTimeout(int tokenIdleTimeout)
        {
            this.tokenIdleTimeout = tokenIdleTimeout;
        }

        public int getTokenSessionTimeout()
        {
            return tokenSessionTimeout;
        }

        public void setTokenSessionTimeout(int tokenSessionTimeout)
        {
            this.tokenSessionTimeout = tokenSessionTimeout;
        }

        public String getAuthWebServerName()
        {
            return authWebServerName;
        }

        public Builder setAuthWebServerName(String authWebServerName)
        {
            this.authWebServerName = authWebServerName;
            return this;
        }

        public String getRequestScheme()
        {
            return requestScheme;
        }

        public void setRequestScheme(String requestScheme)
        {
            this.requestScheme = requestScheme;
        }

        public String getLoginUrlTemplate()
        {
            return loginUrlTemplate;
        }

        public void setLoginUrlTemplate(String loginUrlTemplate)
        {
            this.loginUrlTemplate = loginUrlTemplate;
        }

        public String getSecureRequestUrl()
        {
            return secureRequestUrl;
        }

        public void setSecureRequestUrl(String secureRequestUrl)
        {
            this.secureRequestUrl = secureRequestUrl;
        }
    }
}
