package com.beldero.platform.http.agent.cleartrust;

import com.beldero.platform.http.agent.cleartrust.configuration.VirtualhostConfiguration;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;

import sirrus.connect.ConnectionDescriptor;
import sirrus.runtime.APIFactory;
import sirrus.runtime.RuntimeAPI;
import sirrus.runtime.RuntimeAPIException;

public class CleartrustAgent {
	public static final String[] USER_HEADERS = { "REMOTE_USER", "CT_REMOTE_USER" };
	private ConnectionDescriptor serverDispatcher;
	private boolean enabled;
	private RuntimeAPI runtimeAPI;
	private Logger logger = new SystemOutLogger();
	private String host;
	private int port = 5603;
	private int cacheSize = 10000;
	private int cacheTtl = 30000;
	private String fileEncoding = "UTF8";
	private Map<String, Pattern> patternCache = new ConcurrentHashMap<String, Pattern>();

	public CleartrustAgent() {
		this.fileEncoding = System.getProperty("file.encoding");
	}

	public Logger getLogger() {
		return logger;
	}
	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String newHost) {
		this.host = newHost;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int newPort) {
		this.port = newPort;
	}
	public int getCacheSize() {
		return cacheSize;
	}
	public void setCacheSize(int newCacheSize) {
		this.cacheSize = newCacheSize;
	}
	public int getCacheTtl() {
		return cacheTtl;
	}
	public void setCacheTtl(int newCacheTtl) {
		this.cacheTtl = newCacheTtl;
	}
	public boolean isEnabled() {
		return this.enabled;
	}

	public void initialize() {
		if (getHost() != null && runtimeAPI == null) {
			try {
				serverDispatcher = new ConnectionDescriptor(getHost(), getPort(), 0);
				runtimeAPI = APIFactory.createCachingAPI(APIFactory.createFromServerDispatcher(serverDispatcher), getCacheSize(), getCacheTtl());
				this.enabled = true;
			} catch (RuntimeAPIException e) {
				e.printStackTrace();
			}
		}
	}

	public void close() {
		if (runtimeAPI != null) {
			runtimeAPI.close();
		}
	}
	
	public void process(RequestResponseHandler requestResponseHandler, VirtualhostConfiguration virtualhostConfiguration) 
		throws CleartrustAgentException, UserNotAuthorizedException, ForcedRedirectException, IOException {
		
		// Redirect for non https when required by the configuration
		if(virtualhostConfiguration.isRedirectNonHttps() && handleRedirectToHttps(requestResponseHandler)) {
			throw new ForcedRedirectException("HTTPS is required.");
		}

        // get the start time of the request and capture it for performance
        // timing
        long start = System.currentTimeMillis();

        // remove user header from the request so that if the user was
        // authenticated previously but is now NOT authenticated
        // we don't mistakenly have someone's user id associated with the
        // request
        for (String headerName : USER_HEADERS) {
            requestResponseHandler.removeHeader(headerName);
        }

        // is this a protected resource, if not we don't have to do any
        // further processing
        boolean isProtected = isProtected(virtualhostConfiguration.getWebserverName(), requestResponseHandler.getPathInfo());

        // log some stuff
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Is %s protected: %s", requestResponseHandler.getPathInfo(), Boolean.toString(isProtected)));
        }

        // get the token cookie, if it exists
        Cookie tokenCookie = getTokenCookie(requestResponseHandler, virtualhostConfiguration.getTokenCookieName());

        // log some stuff
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Token cookie exists: %s", Boolean.toString(tokenCookie != null)));
        }

        // unauthenticated user but not a protected resource, just let
        // request proceed
        if (tokenCookie == null && !isProtected) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Resource %s is not protected and the user is not authenticated.", requestResponseHandler.getPathInfo()));
            }
            return;
            
        // unauthenticated user yet this is protected - handle this
		// possibility
        } else if (tokenCookie == null && isProtected) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Resource %s is protected and the user is not authenticated.", requestResponseHandler.getPathInfo()));
            }
            if(handleLoginRedirect(requestResponseHandler, virtualhostConfiguration.getLoginUrlTemplate())) {
            	throw new ForcedRedirectException("Login is required.");
            }
            
        // user is authenticated, either only authorization is required
		// (protected resource) or else authentication refresh is required
		// (unprotected resource)
        } else if (tokenCookie != null) {
        	// decode the token value
        	String tokenValue = null;
			try {
				tokenValue = URLDecoder.decode(tokenCookie.getValue(), this.fileEncoding);
			} catch (UnsupportedEncodingException uee) {
				logger.error(uee.getMessage(), uee);
			}
			if(logger.isDebugEnabled()) {
            	logger.debug(String.format("Token value present: %s", Boolean.toString(tokenValue != null)));
            }
        	
            // get the tokens values in a map
			Map<?, ?> params = getTokenValues(tokenValue);

            // log some stuff
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Token parameters %s", params.toString()));
            }
            
            // is token expired
            boolean tokenExpired = isTokenExpired(params, virtualhostConfiguration.getTokenSessionTimout(), virtualhostConfiguration.getTokenIdleTimeout());

            // log it
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("Is token expired: %s", Boolean.toString(tokenExpired)));
            }

            // get userId
            String userId = (String) params.get("SC_USER_ID");
            
            // authentication invalid - treat this as not authenticated so redirect user to SSO
            if (isProtected && tokenExpired && handleLoginRedirect(requestResponseHandler, virtualhostConfiguration.getLoginUrlTemplate())) {
            	throw new AuthenticationRequiredException(String.format("Token is expired for %s. Redirecting to login.", userId));
            }
                        
            // authenticated user but not authorized
            if (isProtected && !isAuthorized(userId, virtualhostConfiguration.getWebserverName(), requestResponseHandler.getPathInfo())) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("User %s is not authorized to access %s", userId, virtualhostConfiguration.getWebserverName()));
                }
                throw new UserNotAuthorizedException(String.format("%s is not authorized to access %s on webserver %s", userId, requestResponseHandler.getPathInfo(), virtualhostConfiguration.getWebserverName()));
            }

            // authenticated and either authorized or authenticated only
            // (non-protected)
            if (!tokenExpired) {
                // touch the token so that the session stays alive if
                // necessary by copying the existing token attributes and
                // updating the SC_TOUCH_TIME attribute
                String tokenTouchTimeValue = (String) params.get("SC_TOUCH_TIME");
                if (tokenTouchTimeValue != null && userId != null
                        && !ignorePath(virtualhostConfiguration.getTokenTouchPathIgnoreList(), requestResponseHandler.getPathInfo())) {
                    long tokenTouchTime = Long.parseLong(tokenTouchTimeValue);
                    long currentTime = System.currentTimeMillis();

                    if (currentTime - tokenTouchTime > virtualhostConfiguration.getTokenTouchTimeInterval()) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(String.format("Refreshing token for %s ", userId));
                        }

                        try {
                            String refreshedToken = refreshToken(tokenValue);
                            try {
                            	tokenCookie.setValue(URLEncoder.encode(refreshedToken, this.fileEncoding));
							} catch (UnsupportedEncodingException uee) {
								logger.error(uee.getMessage(), uee);
							}
                            if(virtualhostConfiguration.getTokenCookieDomain() != null) {
                            	tokenCookie.setDomain(virtualhostConfiguration.getTokenCookieDomain());
                            }
                            tokenCookie.setPath("/");
                            requestResponseHandler.addCookie(tokenCookie);
                        } catch (CleartrustAgentException e) { 
                        	// do not fail authentication but log the error
							logger.error(e.getMessage(), e);
                        }
                    }
                }

                // if we have a valid user set the user id on the
                // HttpServletRequest as a header so that systems further moved
                // along the channel know who the user is who has accessed the
                // resource
                if (userId != null) {
                	for (String headerName : USER_HEADERS) {
                		if (logger.isDebugEnabled()) {
                    		logger.debug(String.format("Setting header %s to %s ", headerName, userId));
                		}                		
                		requestResponseHandler.addHeader(headerName, userId);
					}
                }
            }

            // done with our timing lets show how we did
            if (logger.isDebugEnabled())
                logger.debug(String.format("CleartrustAuthenticationValve took %d ms", System.currentTimeMillis() - start));
            twoFactorAuth(requestResponseHandler, params, virtualhostConfiguration);
        }
	}

    protected boolean ignorePath(String[] ignorePatterns, String pathInfo) {
        boolean retval = false;
        if (ignorePatterns != null) {
	        for (String ignorePattern : ignorePatterns) {
	        	Pattern pattern = this.patternCache.get(ignorePattern);
	        	if(pattern == null) {
	        		pattern = Pattern.compile(ignorePattern);
	        		this.patternCache.put(ignorePattern, pattern);
	        	}
	            if (pattern.matcher(pathInfo).matches()) {
	            	retval = true;
                    logger.debug(String.format("Pattern %s matched on %s. %s will be ignored.", ignorePattern, pathInfo, pathInfo));
                    break;
	            } else {
	                logger.debug(String.format("Pattern %s does NOT match on %s.", ignorePattern, pathInfo));	            	
	            }
	        }
        }
        return retval;
    }

    /**
     * Two factor authentication: the token's SC_CUSTOM_DATA names the token
     * attribute that must be "true". If the token names none the check is
     * skipped; if the attribute is not "true" the user is redirected to the
     * two factor login page.
     */
    @SuppressWarnings("unchecked")
	private void twoFactorAuth(RequestResponseHandler requestResponseHandler, Map<?, ?> tokenValues, VirtualhostConfiguration virtualhostConfiguration) 
		throws IOException, UserNotAuthorizedException, ForcedRedirectException {
    	
        String requiredAuthLevel = (String) tokenValues.get("SC_CUSTOM_DATA");

        // log some stuff
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Auth level exists: %s", Boolean.toString(requiredAuthLevel != null)));
        }

        // if the token names no auth level two factor auth feature is not enabled
        if (requiredAuthLevel == null) {
            logger.info("Two factor authentication function is not enabled.");
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Auth level is: %s", requiredAuthLevel));
        }

        // now that the auth level is known, lets check if this user has been two factor authenticated
        if ("true".equals(tokenValues.get(requiredAuthLevel))) {
            logger.info("This user has been two factor authenticated.");
            return;
        }

        // redirect to the two factor login page
        if (redirectToTwoFactorAuth(requestResponseHandler, virtualhostConfiguration.getLoginUrlTemplate())) {
        	throw new ForcedRedirectException("Redirectd to SSO for two factor authenticatation.");
        }
    }

    @SuppressWarnings("unchecked")
	protected boolean isTokenExpired(Map<?, ?> params, long tokenSessionTimeout, long tokenIdleTimeout) {
        String tokenCreateTimeValue = (String) params.get("SC_CREATION_TIME");
        String tokenTouchTimeValue = (String) params.get("SC_TOUCH_TIME");
        // first get the update time from the token, if this does not exist the
        // Cleartrust server did not create the token so return
        // invalid (aka unauthorized) to the HTTP client
        if (tokenTouchTimeValue != null) {
            long tokenCreateTime = Long.parseLong(tokenCreateTimeValue);
            long tokenTouchTime = Long.parseLong(tokenTouchTimeValue);
            // check if the token expired
            if (((System.currentTimeMillis() - tokenCreateTime) > tokenSessionTimeout)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Token session timeout.");
                }
            } else if (((System.currentTimeMillis() - tokenTouchTime) > tokenIdleTimeout)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Token idle timeout.");
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Token has not timed out");
                }
                return false;
            }
        }
        return true;
    }
	
	protected Map<?, ?> getTokenValues(String token) throws CleartrustAgentException {
        try {
            return runtimeAPI.getTokenValues(token);
        } catch (RuntimeAPIException e) {
            throw new CleartrustAgentException(e);
        }
    }
	   
    protected Cookie getTokenCookie(RequestResponseHandler requestResponseHandler, String cookieName) {
        Cookie tokenCookie = null;

        if (requestResponseHandler.getCookies() != null) {
            for (Cookie c : requestResponseHandler.getCookies()) {
                if (cookieName.equalsIgnoreCase(c.getName())) {
                    tokenCookie = c;
                }
            }
        }
        return tokenCookie;
    }
    
    protected String refreshToken(String token) throws CleartrustAgentException {
        @SuppressWarnings({ "rawtypes", "unchecked" })
		Map params = getTokenValues(token);
        params.put("SC_TOUCH_TIME", String.valueOf(System.currentTimeMillis()));
        String refreshedToken = null;
        try {
        	refreshedToken = runtimeAPI.createToken(params);
        } catch (RuntimeAPIException e) {
            throw new CleartrustAgentException(e);
        }
        return refreshedToken;
    }
    
    @SuppressWarnings("unchecked")
	protected boolean isProtected(String webserverName, String uri) throws CleartrustAgentException {
    	// guest stylesheet resources are always treated as unprotected
    	if(uri != null && uri.startsWith("/documents/guest/css")) {
    		return false;
    	}
    	
        Map<String, String> resource = new HashMap<String, String>();
        resource.put("TYPE", "WEB_RESOURCE");
        resource.put("WEB_SERVER_NAME", webserverName);
        resource.put("URI", uri);

        Map resourceStatusResult = null;
        try {
            resourceStatusResult = runtimeAPI.checkResourceStatus(resource);
        } catch (RuntimeAPIException e) {
            throw new CleartrustAgentException(e);
        }

        String resourceStatusCode = (String) resourceStatusResult.get("RETURN_CODE");
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Resource status code for %s is %s", uri, resourceStatusCode));
        }

        if ("UNPROTECTED_RESOURCE".equalsIgnoreCase(resourceStatusCode)) {
            return false;
        }

        return true;
    }
    
    @SuppressWarnings("unchecked")
	protected boolean isAuthorized(String userId, String webserverName, String url) throws CleartrustAgentException {
        if (userId != null && webserverName != null) {
	        try {
	            Map<String, String> resource = new HashMap<String, String>();
	            resource.put("TYPE", "WEB_RESOURCE");
	            resource.put("WEB_SERVER_NAME", webserverName);
	            resource.put("URI", url);

	            if (!isProtected(webserverName, url)) {
	                return true;
	            }

	            Map<String, String> user = new HashMap<String, String>();
	            user.put("SC_USER_ID", userId);

	            if (logger.isDebugEnabled()) {
	                logger.debug(String.format("Checking access to web server %s at url %s for user %s", webserverName, url, userId));
	            }

	            final Map authorizedResult = runtimeAPI.authorize(user, resource);
	            final String authorizedReturnCode = (String) authorizedResult.get("RETURN_CODE");
	            if (logger.isDebugEnabled()) {
	                logger.debug(String.format("Authorization return_code: %s", authorizedReturnCode));
	            }
	            return "ACCESS_ALLOWED".equals(authorizedReturnCode);
	        } catch (RuntimeAPIException e) {
	        	logger.error(e.getMessage(), e);
	            return false;
	        }
        } 
        return false;
    }
	
    protected boolean handleRedirectToHttps(RequestResponseHandler requestResponseHandler) throws IOException {
        
    	// is this call made over https?
        String scheme = requestResponseHandler.getScheme();
        if (!"HTTPS".equalsIgnoreCase(scheme)) {
        	// we have caught it in the nick of time - request does not seem to be on HTTPS and we need to serve this over HTTPS!
        	// redirect so that the client stays secure
    		try {
    			String redirectUrl = requestResponseHandler.getSecureRequestUrl();
    			logger.debug(String.format("Redirecting to %s", redirectUrl));
    			requestResponseHandler.sendRedirect(redirectUrl);
	        	return true;
	        } catch (IOException e) {
	        	logger.error(e.getMessage(), e);
	        	return false;
			} 		
        }
        // there is no need to redirect
        return false;
    }
    
    protected boolean handleLoginRedirect(RequestResponseHandler requestResponseHandler, String loginUrlTemplate) throws IOException, UserNotAuthorizedException {
        // send a redirect to the login url to authenticate. if we can't redirect
		// then not authorized
        if(loginUrlTemplate == null) {
        	throw new UserNotAuthorizedException(String.format("Unauthenticated user is not permitted to access protected resource %s", requestResponseHandler.getPathInfo()));
        }
        try {
        	URI requestedURI = new URI(requestResponseHandler.getSecureRequestUrl());
        	StringBuilder pathAndParameters = new StringBuilder();
        
        	if(requestedURI.getPath() == null) {
        		pathAndParameters.append("/");
        	} else {
        		pathAndParameters.append(requestedURI.getPath());
        	}
        	if(requestedURI.getQuery() != null) {
        		pathAndParameters.append("?").append(requestedURI.getQuery());
        	}
        	if(requestedURI.getFragment() != null) {
        		pathAndParameters.append("#").append(requestedURI.getFragment());
        	}
        	String loginRedirectUrl = String.format(loginUrlTemplate, URLEncoder.encode(pathAndParameters.toString(), this.fileEncoding));
        	logger.debug(String.format("Redirecting to login URL %s", loginRedirectUrl));
        	requestResponseHandler.sendRedirect(loginRedirectUrl);
        	return true;
        } catch (URISyntaxException e) {
        	throw new UserNotAuthorizedException(String.format("Unauthenticated user is not permitted to access protected resource %s", requestResponseHandler.getPathInfo()));
        }
    }
    
    private boolean redirectToTwoFactorAuth(RequestResponseHandler requestResponseHandler, String loginUrlTemplate) throws IOException, UserNotAuthorizedException {
        if(loginUrlTemplate == null) {
        	throw new UserNotAuthorizedException(String.format("Unauthenticated user is not permitted to access protected resource %s", requestResponseHandler.getPathInfo()));
        }

        StringBuilder twoFactorAuthRedirectUrl = new StringBuilder();
        try {
        	URI requestedURI = new URI(requestResponseHandler.getSecureRequestUrl());
        	String target = (requestedURI.getPath() == null ? "/" : requestedURI.getPath()) + (requestedURI.getQuery() == null ? "" : "?" + requestedURI.getQuery());
        	URL loginUrl = new URL(String.format(loginUrlTemplate, URLEncoder.encode(target, this.fileEncoding)));
        	twoFactorAuthRedirectUrl.append(loginUrl.getProtocol()).append("://").append(loginUrl.getHost()).append("/TwoFactorAuthLogin.do");
        	if (loginUrl.getQuery() != null) {
        		twoFactorAuthRedirectUrl.append("?").append(loginUrl.getQuery());
        	}
        } catch (URISyntaxException e) {
        	throw new UserNotAuthorizedException(String.format("Unauthenticated user is not permitted to access protected resource %s", requestResponseHandler.getPathInfo()));
        }
        logger.debug(String.format("Redirecting to login URL %s", twoFactorAuthRedirectUrl));
        try {
        	requestResponseHandler.sendRedirect(twoFactorAuthRedirectUrl.toString());
        	return true;
        } catch (IOException e) {
        	logger.error("Failed to redirect to SSO for two factor authentication, please check the template login url.");
        	throw new IOException("Failed to redirect to SSO for two factor authentication, please make sure login url template is correct.");
        }
    }

}
