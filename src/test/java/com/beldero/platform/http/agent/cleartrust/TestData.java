/*
 * Assembles the inputs for one agent scenario. A builder stubs a supplied RuntimeAPI mock with
 * token values, resource status and an authorization result. It then produces a token cookie, a
 * VirtualhostConfiguration and a MockRequestResponseHandler that carries that cookie and the
 * request path. The same userId, resourcePath and webserver name feed both the stubbed argument
 * maps and the configuration and handler. TestData itself only holds the three built objects for
 * the test to hand to process.
 */
package com.beldero.platform.http.agent.cleartrust;

import com.beldero.platform.http.agent.cleartrust.configuration.VirtualhostConfiguration;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.mockito.Mockito;

import sirrus.runtime.RuntimeAPI;
import sirrus.runtime.RuntimeAPIException;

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
     * The defaults describe a token with a 30-minute idle limit and a 240-minute session limit, on
     * an https request to /group/site/home. runtimeAPI and testName have no defaults and must be
     * set before build: build dereferences the mock and concatenates the name, and either throws
     * NullPointerException when null.
     */
    static public class Builder
    {
        private RuntimeAPI runtimeAPI;
        private String testName;
        private String userId = "ABCD1234";
        private String resourcePath = "/group/site/home";
        private boolean isPathProtected;
        private boolean isAccessAllowed;
        /**
         * Epoch milliseconds; when left unset both are 0, which is far beyond either timeout
         * relative to now.
         */
        private long tokenCreationTime;
        private long tokenTouchTime;
        
        private String tokenCookieName = "AUTH_COOKIE";
        private String authLevelCookieName = "AUTH_LEVEL";
        /**
         * Kept in minutes here; build converts it to milliseconds for the configuration.
         */
        private int tokenIdleTimeout = 30;  //minutes
        private int tokenSessionTimeout = 240; //minutes
        private String authWebServerName = "TestWebServerName";
        private String requestScheme = "https";
        private String loginUrlTemplate = "https://login.mysite.com/login.do?host=https://www.mysite.com/&ct_orig_uri=%s";
        private String secureRequestUrl = "https://www.mysite.com/group/site/home?test=123#456";

        public TestData build()
        {
            System.out.println("\nSetting up ".concat(testName));
            
            //Create and set the expected response values of the runtimeAPI
            Cookie tokenCookie = new Cookie(tokenCookieName, testName);
            
            // Values are epoch milliseconds rendered as strings. The stub below returns this map
            // when the cookie value, which is the test name, is looked up, so each test's token
            // data is keyed by its own name.
            Map<String, String> tokenParams = new HashMap<>();
            tokenParams.put("SC_CREATION_TIME", String.valueOf(tokenCreationTime));
            tokenParams.put("SC_TOUCH_TIME", String.valueOf(tokenTouchTime));
            tokenParams.put("SC_USER_ID", userId);
            
            try
            {
                // Stubbing calls the mock method directly, so the checked RuntimeAPIException must
                // be caught; any failure here is only printed, and build continues.
                Mockito.when(runtimeAPI.getTokenValues(tokenCookie.getValue())).thenReturn(tokenParams);
            }
            catch (RuntimeAPIException ex)
            {
                ex.printStackTrace();
            }
            
            try
            {
                Mockito.when(runtimeAPI.getTokenValues(tokenCookie.getValue())).thenReturn(tokenParams);
            }
            catch (RuntimeAPIException ex)
            {
                ex.printStackTrace();
            }
            
            try
            {
                // A createToken call with a map equal to tokenParams yields the original cookie
                // value.
                Mockito.when(runtimeAPI.createToken(tokenParams)).thenReturn(tokenCookie.getValue());
            }
            catch (RuntimeAPIException ex)
            {
                ex.printStackTrace();
            }
                        
            
            // Mockito compares map arguments with equals, so checkResourceStatus and authorize
            // answer only for maps holding exactly these three entries. A later build with the
            // same values replaces the earlier stubbing for equal maps.
            Map<String, String> resourceParams = new HashMap<>();
            resourceParams.put("TYPE", "WEB_RESOURCE");
            resourceParams.put("WEB_SERVER_NAME", authWebServerName);
            resourceParams.put("URI", resourcePath);
            
            Map<String, String> resourceStatusResult = new HashMap<>();
            // RETURN_CODE is the result's only entry, chosen by the protected flag.
            if(isPathProtected)
                resourceStatusResult.put("RETURN_CODE", "PROTECTED_RESOURCE");
            else
                resourceStatusResult.put("RETURN_CODE", "UNPROTECTED_RESOURCE");
                
            try
            {
                Mockito.when(runtimeAPI.checkResourceStatus(resourceParams)).thenReturn(resourceStatusResult);
            }
            catch (RuntimeAPIException ex)
            {
                ex.printStackTrace();
            }
            
            
            Map<String, String> userParams = new HashMap<>();
            userParams.put("SC_USER_ID", userId);
            Map<String, String> authorizedResult = new HashMap<>();
            
            // When access is not allowed, the result stays an empty map rather than carrying some
            // other RETURN_CODE.
            if(isAccessAllowed)
                authorizedResult.put("RETURN_CODE", "ACCESS_ALLOWED");

            
            try
            {
                Mockito.when(runtimeAPI.authorize(userParams, resourceParams)).thenReturn(authorizedResult);
            }
            catch (RuntimeAPIException ex)
            {
                ex.printStackTrace();
            }
            
            
            //Create and configure a test VirtualhostConfiguration
            VirtualhostConfiguration configuration = new VirtualhostConfiguration();
            configuration.setWebserverName(authWebServerName);
            configuration.setLoginUrlTemplate(loginUrlTemplate);
            configuration.setTokenCookieName(tokenCookieName);
            // Converts minutes to milliseconds in int arithmetic: the default 30 becomes
            // 1,800,000. Any value above 35,791 minutes overflows int before it reaches the
            // setter.
            configuration.setTokenIdleTimeout(tokenIdleTimeout * 60000);
            // The default 240 minutes becomes 14,400,000 ms.
            configuration.setTokenSessionTimout(tokenSessionTimeout * 60000);
            configuration.setRedirectNonHttps(true);
            configuration.setAuthLevelCookieName(authLevelCookieName);
            
            //Configure the handler's attributes
            MockRequestResponseHandler handler = new MockRequestResponseHandler();
            // The request carries only the token cookie; no cookie named by authLevelCookieName is
            // present.
            handler.setCookies(new Cookie[] {tokenCookie});
            handler.setScheme(requestScheme);
            // Path info equals resourcePath, which matches the URI entry in resourceParams.
            handler.setPathInfo(resourcePath);
            handler.setSecureRequestUrl(secureRequestUrl);
            
            return new TestData(tokenCookie, configuration, handler);
        }

        public RuntimeAPI getRuntimeAPI()
        {
            return runtimeAPI;
        }

        public TestData.Builder setRuntimeAPI(RuntimeAPI runtimeAPI)
        {
            this.runtimeAPI = runtimeAPI;
            return this;
        }

        public String getTestName()
        {
            return testName;
        }

        public TestData.Builder setTestName(String testName)
        {
            this.testName = testName;
            return this;
        }

        public String getUserId()
        {
            return userId;
        }

        public TestData.Builder setUserId(String userId)
        {
            this.userId = userId;
            return this;
        }

        public String getResourcePath()
        {
            return resourcePath;
        }

        public TestData.Builder setResourcePath(String resourcePath)
        {
            this.resourcePath = resourcePath;
            return this;
        }

        public boolean isPathProtected()
        {
            return isPathProtected;
        }

        public TestData.Builder setPathProtected(boolean isPathProtected)
        {
            this.isPathProtected = isPathProtected;
            return this;
        }

        public boolean isAccessAllowed()
        {
            return isAccessAllowed;
        }

        public TestData.Builder setAccessAllowed(boolean isAccessAllowed)
        {
            this.isAccessAllowed = isAccessAllowed;
            return this;
        }

        public long getTokenCreationTime()
        {
            return tokenCreationTime;
        }

        public TestData.Builder setTokenCreationTime(long tokenCreationTime)
        {
            this.tokenCreationTime = tokenCreationTime;
            return this;
        }

        public long getTokenTouchTime()
        {
            return tokenTouchTime;
        }

        public TestData.Builder setTokenTouchTime(long tokenTouchTime)
        {
            this.tokenTouchTime = tokenTouchTime;
            return this;
        }
        
        public String getAuthLevelCookieName()
        {
            return authLevelCookieName;
        }

        /**
         * This setter and the other void setters (timeouts, scheme, login template, secure URL)
         * cannot be chained; call them on a builder variable before build.
         */
        public void setAuthLevelCookieName(String authLevelCookieName)
        {
            this.authLevelCookieName = authLevelCookieName;
        }

        public String getTokenCookieName()
        {
            return tokenCookieName;
        }

        public TestData.Builder setTokenCookieName(String tokenCookieName)
        {
            this.tokenCookieName = tokenCookieName;
            return this;
        }
        
        public int getTokenIdleTimeout()
        {
            return tokenIdleTimeout;
        }
        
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

        public TestData.Builder setAuthWebServerName(String authWebServerName)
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
