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

/**
 * Cleartrust request processor.
 * 
 */
public class CleartrustAgent {
	/**
	 * These headers are stripped from every request before processing and set again only from a
	 * valid, unexpired token's user id, so downstream code can rely on them.
	 */
	public static final String[] USER_HEADERS = new String[] { "REMOTE_USER", "CT_REMOTE_USER" };

	private ConnectionDescriptor serverDispatcher;
	private boolean enabled;
	private RuntimeAPI runtimeAPI;

	/**
	 * Replaceable through setLogger; the default writes to standard output.
	 */
	private Logger logger = new SystemOutLogger();
	private String host;
	private int port = 5603;
	private int cacheSize = 10000;
	private int cacheTtl = 30000;
	private String fileEncoding = "UTF8";

	// Cache of compiled ignore URL patterns, so each pattern is compiled only
	// once.
	private Map<String, Pattern> patternCache = new ConcurrentHashMap<String, Pattern>();

	/**
	 * Create an agent.
	 */
	public CleartrustAgent() {
		// Overrides the "UTF8" default with the JVM's platform encoding, which is then used both
		// to decode and to encode the token cookie and the login redirect path.
		fileEncoding = System.getProperty("file.encoding");
	}

	/**
	 * @return the logger
	 */
	public Logger getLogger() {
		return logger;
	}

	/**
	 * @param logger
	 *            the logger to set
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param newHost
	 *            the host to set
	 */
	public void setHost(String newHost) {
		this.host = newHost;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param newPort
	 *            the port to set
	 */
	public void setPort(int newPort) {
		this.port = newPort;
	}

	/**
	 * @return the cacheSize
	 */
	public int getCacheSize() {
		return cacheSize;
	}

	/**
	 * @param newCacheSize
	 *            the cacheSize to set
	 */
	public void setCacheSize(int newCacheSize) {
		this.cacheSize = newCacheSize;
	}

	/**
	 * @return the cacheTtl
	 */
	public int getCacheTtl() {
		return cacheTtl;
	}

	/**
	 * @param newCacheTtl
	 *            the cacheTtl to set
	 */
	public void setCacheTtl(int newCacheTtl) {
		this.cacheTtl = newCacheTtl;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Creates the cleartrust api so it is ready to process requests.
	 */
	public void initialize() {
		// Runs at most once while the API exists; with no host configured the agent stays disabled
		// and runtimeAPI stays null.
		if (getHost() != null && runtimeAPI == null) {
			try {
				serverDispatcher = new ConnectionDescriptor(getHost(), getPort(), 0);
				runtimeAPI = APIFactory.createCachingAPI(APIFactory.createFromServerDispatcher(serverDispatcher),
						getCacheSize(), getCacheTtl());
				// Set only after both API objects were created, so a RuntimeAPIException leaves
				// enabled false.
				enabled = true;
			} catch (RuntimeAPIException e) {
				// log the error and ignore it. The agent stays disabled
				e.printStackTrace();
			}
		}
	}

	/**
	 * Close the cleartrust api.
	 */
	public void close() {
		if (runtimeAPI != null) {
			runtimeAPI.close();
		}

	}

	/**
	 * The main logic of cleartrust agent.
	 * <ul>
	 * <li>remove user headers</li>
	 * <li>determine if the resource is protected</li>
	 * <li>check if there is a token cookie</li>
	 * <li>Not a protected resource, but there is a token cookie: refresh token
	 * which will extend the timeout</li>
	 * <li>Protected resource, but no token: redirect to login</li>
	 * <li>If there is a token, check if it is expired</li>
	 * <li>Protected resource and expired or missing token: redirect to login</li>
	 * <li>If there is a token not expired, refresh if necessary</li>
	 * <li>If access was not denied, set the user headers</li>
	 * </ul>
	 * If any of the steps determine access is denied or a redirect was sent,
	 * an exception is thrown to stop processing the request.
	 * 
	 * @param requestResponseHandler
	 *            HttpServletRequest and HttpServletResponse.
	 * @param virtualhostConfiguration
	 *            Configuration of current virtualhost.
	 * @throws CleartrustAgentException
	 *             If there is a problem getting a response from cleartrust or
	 *             checking the resource is protected
	 * @throws UserNotAuthorizedException
	 *             If the resource is protected, but the user is not
	 *             authenticated
	 * @throws ForcedRedirectException
	 *             If a redirect is required and a response has been provided
	 * @throws IOException
	 *             If there is a problem with the redirect
	 */
	public void process(RequestResponseHandler requestResponseHandler,
			VirtualhostConfiguration virtualhostConfiguration) throws CleartrustAgentException,
			UserNotAuthorizedException, ForcedRedirectException, IOException {

		// The HTTPS check runs before anything else, so a plain-HTTP request is redirected before
		// any header or token work.
		if (virtualhostConfiguration.isRedirectNonHttps()) {
			if (handleRedirectToHttps(requestResponseHandler)) {
				throw new ForcedRedirectException("HTTPS is required.");
			}
		}

		logger.debug("virtualhostConfiguration.getHostname()" + virtualhostConfiguration.getHostname());
		logger.debug("virtualhostConfiguration.getLoginUrlTemplate()" + virtualhostConfiguration.getLoginUrlTemplate());
		logger.debug("virtualhostConfiguration.getTokenCookieDomain()"
				+ virtualhostConfiguration.getTokenCookieDomain());
		logger.debug("virtualhostConfiguration.getTokenCookieName()" + virtualhostConfiguration.getTokenCookieName());
		logger.debug("virtualhostConfiguration.getWebserverName()" + virtualhostConfiguration.getWebserverName());

		// Used only for the timing debug line, which is reached only on the token-present path.
		long start = System.currentTimeMillis();

		// Remove all user headers from the request so they can not be set
		// externally
		for (String headerName : USER_HEADERS) {
			requestResponseHandler.removeHeader(headerName);
		}

		// Determine if the resource is protected
		boolean isProtected = isProtected(virtualhostConfiguration.getWebserverName(),
				requestResponseHandler.getPathInfo());
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Is %s protected: %s", requestResponseHandler.getPathInfo(),
					Boolean.toString(isProtected)));
		}

		// Determine if there is a token cookie
		Cookie tokenCookie = getTokenCookie(requestResponseHandler, virtualhostConfiguration.getTokenCookieName());
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Token cookie exists: %s", Boolean.toString(tokenCookie != null)));
		}
		// The three branches cover every case; only the protected, no-token branch can fall
		// through without returning or throwing, when no redirect was sent.
		if (tokenCookie == null && !isProtected) {
			// Not protected and no token.
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Resource %s is not protected and the user is not authenticated.",
						requestResponseHandler.getPathInfo()));
			}
			return;

		} else if (tokenCookie == null && isProtected) {
			// Protected resource and no token. Redirect to login
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Resource %s is protected and the user is not authenticated.",
						requestResponseHandler.getPathInfo()));
			}

			if (handleLoginRedirect(requestResponseHandler, virtualhostConfiguration.getLoginUrlTemplate())) {
				// A redirect response has been sent; stop processing.
				throw new ForcedRedirectException("Login is required.");
			}

		} else if (tokenCookie != null) {
			// There is a token. Do all the processing. Returning out of this
			// stage is a success.

			// Get token value
			String token = null;
			// The cookie value is URL encoded, so decode it.
			try {
				// If decoding fails, token stays null and is still passed to getTokenValues, which
				// then returns whatever the API gives for null, or an empty map on
				// RuntimeAPIException.
				token = URLDecoder.decode(tokenCookie.getValue(), fileEncoding);
			} catch (UnsupportedEncodingException uee) {
				logger.error(uee.getMessage(), uee);
			}
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Token value present: %s", Boolean.toString(token != null)));
			}

			// Get token parameters
			Map<?, ?> params = getTokenValues(token);
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Token parameters %s", params.toString()));
			}

			// Check if the token is expired
			boolean tokenExpired = isTokenExpired(params, virtualhostConfiguration.getTokenSessionTimout(),
					virtualhostConfiguration.getTokenIdleTimeout());
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Is token expired: %s", Boolean.toString(tokenExpired)));
			}

			// May be null when the token map is empty; isAuthorized then returns false, and no
			// user headers are set.
			String userId = (String) params.get("SC_USER_ID");
			// The redirect is attempted only for protected resources; an expired token on an
			// unprotected resource continues, but the later header setting is skipped because it
			// needs an unexpired token.
			if (isProtected && tokenExpired
					&& handleLoginRedirect(requestResponseHandler, virtualhostConfiguration.getLoginUrlTemplate())) {
				// Token is expired and redirected to login
				throw new AuthenticationRequiredException(String.format(
						"Token is expired for %s. Redirecting to login.", userId));
			}

			// Test to see if the user is authorized
			if (isProtected
					&& !isAuthorized(userId, virtualhostConfiguration.getWebserverName(),
							requestResponseHandler.getPathInfo())) {
				if (logger.isDebugEnabled()) {
					logger.debug(String.format("User %s is not authorized to access %s", userId,
							virtualhostConfiguration.getWebserverName()));
				}
				throw new UserNotAuthorizedException(String.format(
						"%s is not authorized to access %s on webserver %s", userId,
						requestResponseHandler.getPathInfo(), virtualhostConfiguration.getWebserverName()));
			}

			// If the token is not expired, refresh if necessary
			if (!tokenExpired) {
				String tokenTouchTimeValue = (String) params.get("SC_TOUCH_TIME");
				if (tokenTouchTimeValue != null && userId != null) {
					// Refresh the token before it has expired based on
					// configuration interval
					if (!ignorePath(virtualhostConfiguration.getTokenTouchPathIgnoreList(),
							requestResponseHandler.getPathInfo())) {
						// SC_TOUCH_TIME is read as epoch milliseconds; for example, touched at
						// 1000000 and now 1400000 gives 400000 ms, and the token is refreshed if
						// the interval is below that.
						long tokenTouchTime = Long.parseLong(tokenTouchTimeValue);
						long currentTime = System.currentTimeMillis();
						if (currentTime - tokenTouchTime > virtualhostConfiguration.getTokenTouchTimeInterval()) {
							if (logger.isDebugEnabled()) {
								logger.debug(String.format("Refreshing token for %s ", userId));
							}
							String refreshedToken = null;
							try {
								refreshedToken = refreshToken(token);
								// The cookie value is stored URL encoded.
								try {
									tokenCookie.setValue(URLEncoder.encode(refreshedToken, fileEncoding));
								} catch (UnsupportedEncodingException uee) {
									logger.error(uee.getMessage(), uee);
								}
								if (virtualhostConfiguration.getTokenCookieDomain() != null) {
									tokenCookie.setDomain(virtualhostConfiguration.getTokenCookieDomain());
								}
								tokenCookie.setPath("/");
								// Domain and path "/" are set on the outgoing cookie so the
								// refreshed value replaces the one the browser sent.
								requestResponseHandler.addCookie(tokenCookie);
							} catch (CleartrustAgentException e) {
								// If the token can not be refreshed, log it and
								// continue processing the request instead of
								// interrupting the user's session.
								logger.error(e.getMessage(), e);
							}
						}
					}
				}

				// set the user headers for cleartrust user ids
				if (userId != null) {
					for (String headerName : USER_HEADERS) {
						if (logger.isDebugEnabled()) {
							logger.debug(String.format("Setting header %s to %s ", headerName, userId));
						}
						requestResponseHandler.addHeader(headerName, userId);
					}
				}
				// Runs after the user headers are set, so a two-factor redirect still happens with
				// those headers already on the request.
				twoFactorAuth(requestResponseHandler, params, virtualhostConfiguration);
			}

			if (logger.isDebugEnabled()) {
				logger.debug(String.format("CleartrustAuthenticationValve took %d ms",
						System.currentTimeMillis() - start));
			}
		}
	}

	/**
	 * Check if Url ignore list can be ignored.
	 * 
	 * @param ignorePatterns
	 *            a list of regex patterns
	 * @param pathInfo
	 *            request URL (partial)
	 * @return return true if ignorePatterns!=null and at least one pattern
	 *         matches pathInfo
	 */
	protected boolean ignorePath(String[] ignorePatterns, String pathInfo) {
		// Returns false for a null pattern list; patterns must match the whole pathInfo, not just
		// a part of it.
		boolean retval = false;

		Pattern pattern;
		if (ignorePatterns != null) {
			for (String ignorePattern : ignorePatterns) {
				pattern = patternCache.get(ignorePattern);
				if (pattern == null) {
					pattern = Pattern.compile(ignorePattern);
					// A concurrent put of the same pattern only recompiles it; both entries
					// compile to the same pattern.
					patternCache.put(ignorePattern, pattern);
				}
				if (pattern.matcher(pathInfo).matches()) {
					logger.debug(String.format("Pattern %s matched on %s. %s will be ignored.", ignorePattern,
							pathInfo, pathInfo));
					retval = true;
					break;
				}
				logger.debug(String.format("Pattern %s does NOT match on %s.", ignorePattern, pathInfo));
			}
		}

		return retval;
	}

	private void twoFactorAuth(RequestResponseHandler requestResponseHandler, Map<?, ?> tokenValues,
			VirtualhostConfiguration virtualhostConfiguration) throws IOException, UserNotAuthorizedException,
			ForcedRedirectException {
		// A "true" GRID flag means the second factor is already done, so it takes priority over
		// the auth level.
		if ("true".equals(tokenValues.get("GRID"))) {
			logger.info("This user has been two factor authenticated.");
			return;
		}
		String authLevel = (String) tokenValues.get("SC_CUSTOM_DATA");
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Auth level is: %s", authLevel));
		}
		if (!"GRID".equals(authLevel)) {
			logger.info("Two factor authentication is not enabled.");
			return;
		}
		if (redirectToTwoFactorAuth(requestResponseHandler, virtualhostConfiguration.getLoginUrlTemplate())) {
			throw new ForcedRedirectException("Redirected to SSO for two factor authentication.");
		}
	}

	/**
	 * Test for token expiration based on timeout configuration.
	 * 
	 * @param params
	 *            token parameters, could be empty
	 * @param tokenSessionTimeout
	 *            session timeout configuration
	 * @param tokenIdleTimeout
	 *            idle timeout configuration
	 * @return <code>true</code> if the token timed out or has no touch time
	 */
	protected boolean isTokenExpired(Map<?, ?> params, long tokenSessionTimeout, long tokenIdleTimeout) {
		// Starts as expired, so a token without SC_TOUCH_TIME is always treated as expired.
		boolean tokenExpired = true;

		String tokenCreateTimeValue = (String) params.get("SC_CREATION_TIME");
		String tokenTouchTimeValue = (String) params.get("SC_TOUCH_TIME");

		if (tokenTouchTimeValue != null) {
			// Assumes that when SC_TOUCH_TIME is present, SC_CREATION_TIME is too; a missing or
			// non-numeric value throws NumberFormatException.
			long tokenCreateTime = Long.parseLong(tokenCreateTimeValue);
			long tokenTouchTime = Long.parseLong(tokenTouchTimeValue);

			// The session limit is measured from creation and checked first; the idle limit is
			// measured from the last touch.
			if ((System.currentTimeMillis() - tokenCreateTime) > tokenSessionTimeout) {
				if (logger.isDebugEnabled()) {
					logger.debug("Token session timeout.");
				}
			} else if ((System.currentTimeMillis() - tokenTouchTime) > tokenIdleTimeout) {
				if (logger.isDebugEnabled()) {
					logger.debug("Token idle timeout.");
				}
			} else {
				tokenExpired = false;
				if (logger.isDebugEnabled()) {
					logger.debug("Token has not timed out");
				}
			}
		}

		return tokenExpired;
	}

	/**
	 * Get token parameters. Logs exceptions.
	 * 
	 * @param token
	 *            cleartrust token to decode
	 * @return map with decoded parameters, an empty map in case of an exception
	 */
	protected Map<?, ?> getTokenValues(String token) throws CleartrustAgentException {
		Map<?, ?> params = null;
		try {
			params = runtimeAPI.getTokenValues(token);
		} catch (RuntimeAPIException e) {
			logger.warn("Not able to get token values.", e);
			// An empty map makes the token look expired and gives no user id, instead of failing
			// the request.
			params = new HashMap<Object, Object>();
		}
		return params;
	}

	/**
	 * Finds a cookie with the given name.
	 * 
	 * @param requestResponseHandler
	 *            a request with cookies
	 * @param cookieName
	 *            of the cookie to find
	 * @return cookie or <code>null</code>
	 */
	protected Cookie getTokenCookie(RequestResponseHandler requestResponseHandler, String cookieName) {
		// If several cookies match, ignoring case, the last one wins.
		Cookie tokenCookie = null;
		if (cookieName != null && requestResponseHandler.getCookies() != null) {
			for (Cookie c : requestResponseHandler.getCookies()) {
				if (cookieName.equalsIgnoreCase(c.getName())) {
					tokenCookie = c;
				}
			}
		}
		return tokenCookie;
	}

	/**
	 * Refresh the old token and return the refreshed token.
	 * 
	 * @param token
	 *            a current token
	 * @return refreshed token
	 * @throws CleartrustAgentException
	 *             any errors
	 */
	protected String refreshToken(String token) throws CleartrustAgentException {
		Map<?, ?> params = getTokenValues(token);
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Map<Object, Object> tmp = (Map<Object, Object>) params;
		tmp.put("SC_TOUCH_TIME", String.valueOf(System.currentTimeMillis()));
		String refreshedToken = null;
		try {
			refreshedToken = runtimeAPI.createToken(tmp);
		} catch (RuntimeAPIException e) {
			throw new CleartrustAgentException(e);
		}
		return refreshedToken;
	}

	/**
	 * Any status other than UNPROTECTED_RESOURCE, including a null or empty code, counts as
	 * protected. The guest CSS path is treated as unprotected without asking the server.
	 */
	protected boolean isProtected(String webserverName, String uri) throws CleartrustAgentException {
		if (uri != null && uri.startsWith("/documents/guest/css")) {
			return false;
		}

		Map<?, ?> resourceStatusResult = null;
		Map<String, String> resource = new HashMap<String, String>();
		resource.put("TYPE", "WEB_RESOURCE");
		resource.put("WEB_SERVER_NAME", webserverName);
		resource.put("URI", uri);

		logger.debug("web server name: " + webserverName);
		logger.debug("uri: " + uri);

		try {
			resourceStatusResult = runtimeAPI.checkResourceStatus(resource);
			if (resourceStatusResult == null) {
				logger.warn(String.format("Resource status result from Cleartrust is null for %s.", uri == null ? ""
						: uri));
			}
		} catch (RuntimeAPIException e) {
			throw new CleartrustAgentException(e);
		}

		String resourceStatusCode = resourceStatusResult == null ? null
				: (String) resourceStatusResult.get("RETURN_CODE");
		if (resourceStatusCode == null || resourceStatusCode.length() == 0) {
			logger.warn(String.format("Resource status code from Cleartrust is null or empty for %s. %s",
					uri == null ? "" : uri, resourceStatusResult == null ? "map is null" : resourceStatusResult));
		}
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Resource status code for %s is %s", uri, resourceStatusCode));
		}
		if ("UNPROTECTED_RESOURCE".equalsIgnoreCase(resourceStatusCode)) {
			return false;
		}
		return true;
	}

	protected boolean isAuthorized(String userId, String webserverName, String url) throws CleartrustAgentException {
		if (userId == null || webserverName == null) {
			return false;
		}

		try {
			Map<?, ?> authorizedResult;
			String authorizedReturnCode;

			Map<String, String> resource = new HashMap<String, String>();
			resource.put("TYPE", "WEB_RESOURCE");
			resource.put("WEB_SERVER_NAME", webserverName);
			resource.put("URI", url);

			// if the resource is unprotected it's implied that all users are
			// authorized
			if (!isProtected(webserverName, url)) {
				return true;
			}

			// check authorization
			Map<String, String> user = new HashMap<String, String>();
			user.put("SC_USER_ID", userId);

			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Checking access to web server %s at url %s for user %s", webserverName,
						url, userId));
			}
			authorizedResult = runtimeAPI.authorize(user, resource);
			authorizedReturnCode = (String) authorizedResult.get("RETURN_CODE");
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Authorization return_code: %s", authorizedReturnCode));
			}
			// Only an exact ACCESS_ALLOWED counts as allowed; an API error is logged and also
			// denies access.
			return "ACCESS_ALLOWED".equals(authorizedReturnCode);
		} catch (RuntimeAPIException e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * HTTPS redirect.
	 * 
	 * @param requestResponseHandler
	 *            http request info and response (sendRedirect)
	 * @return true if redirect was executed
	 * @throws IOException
	 *             see sendRedirect
	 */
	protected boolean handleRedirectToHttps(RequestResponseHandler requestResponseHandler) throws IOException {
		String scheme = requestResponseHandler.getScheme();
		// Comparison ignores case, so "https" and "HTTPS" are both treated as secure.
		if (!"HTTPS".equalsIgnoreCase(scheme)) {
			try {
				String redirectUrl = requestResponseHandler.getSecureRequestUrl();
				logger.debug(String.format("Redirecting to %s", redirectUrl));

				requestResponseHandler.sendRedirect(redirectUrl);
				return true;

			} catch (IOException e) {
				// A failed redirect is logged and reported as not redirected, so processing goes
				// on.
				logger.error(e.getMessage(), e);
			}
			return false;
		}
		return false;
	}

	/**
	 * Performs a redirect to the login page.
	 * 
	 * @param requestResponseHandler
	 *            http request info and response (sendRedirect)
	 * @param loginUrlTemplate
	 *            login redirect url template
	 * @return true if redirect was performed
	 * @throws IOException
	 *             see (sendRedirect)
	 * @throws UserNotAuthorizedException
	 *             no login url template or URI syntax error
	 */
	protected boolean handleLoginRedirect(RequestResponseHandler requestResponseHandler, String loginUrlTemplate)
			throws IOException, UserNotAuthorizedException {

		// Without a template, a protected request cannot be redirected and is refused instead.
		if (loginUrlTemplate == null) {
			throw new UserNotAuthorizedException(String.format(
					"Unauthenticated user is not permitted to access protected resource %s",
					requestResponseHandler.getPathInfo()));
		}

		try {
			// Only the path, query and fragment of the secure URL go into the template; the scheme
			// and host are dropped. An empty path becomes "/".
			URI requestedURI = new URI(requestResponseHandler.getSecureRequestUrl());
			// full path + parameters of the requestedURI
			StringBuilder pathAndParameters = new StringBuilder();
			if (requestedURI.getPath() == null) {
				pathAndParameters.append("/");
			} else {
				pathAndParameters.append(requestedURI.getPath());
			}
			if (requestedURI.getRawQuery() != null) {
				pathAndParameters.append("?").append(requestedURI.getRawQuery());
			}
			if (requestedURI.getFragment() != null) {
				pathAndParameters.append("#").append(requestedURI.getFragment());
			}

			String loginRedirectUrl;
			// use URLEncoder.encode to change special characters to
			// corresponding sequences, that means % changes to %25 and etc.
			loginRedirectUrl = String.format(loginUrlTemplate,
					URLEncoder.encode(pathAndParameters.toString(), fileEncoding));

			logger.debug(String.format("Redirecting to login URL %s", loginRedirectUrl));
			requestResponseHandler.sendRedirect(loginRedirectUrl);
			return true;
		} catch (URISyntaxException e) {
			throw new UserNotAuthorizedException(String.format(
					"Unauthenticated user is not permitted to access protected resource %s",
					requestResponseHandler.getPathInfo()));
		}
	}

	// Redirects to /TwoFactorAuthLogin.do on the login URL's host, keeping the
	// login URL's query.
	private boolean redirectToTwoFactorAuth(RequestResponseHandler requestResponseHandler, String loginUrlTemplate)
			throws IOException, UserNotAuthorizedException {

		if (loginUrlTemplate == null) {
			throw new UserNotAuthorizedException(String.format(
					"Unauthenticated user is not permitted to access protected resource %s",
					requestResponseHandler.getPathInfo()));
		}

		try {
			URI requestedURI = new URI(requestResponseHandler.getSecureRequestUrl());
			// full path + parameters of the requestedURI
			StringBuilder pathAndParameters = new StringBuilder();
			if (requestedURI.getPath() == null) {
				pathAndParameters.append("/");
			} else {
				pathAndParameters.append(requestedURI.getPath());
			}
			if (requestedURI.getRawQuery() != null) {
				pathAndParameters.append("?").append(requestedURI.getRawQuery());
			}
			if (requestedURI.getFragment() != null) {
				pathAndParameters.append("#").append(requestedURI.getFragment());
			}

			String loginRedirectUrl;
			// use URLEncoder.encode to change special characters to
			// corresponding sequences, that means % changes to %25 and etc.
			loginRedirectUrl = String.format(loginUrlTemplate,
					URLEncoder.encode(pathAndParameters.toString(), fileEncoding));
			logger.debug("Formatted login template url is: " + loginRedirectUrl);
			// A template that does not form a valid URL throws MalformedURLException, which is
			// caught below as an IOException.
			URL formattedLoginRedirectURL = new URL(loginRedirectUrl);

			StringBuilder twoFactorAuthRedirectUrl = new StringBuilder();
			twoFactorAuthRedirectUrl.append(formattedLoginRedirectURL.getProtocol());
			twoFactorAuthRedirectUrl.append("://");
			// Only protocol and host are kept; any port or path from the login URL is dropped.
			twoFactorAuthRedirectUrl.append(formattedLoginRedirectURL.getHost());
			twoFactorAuthRedirectUrl.append("/TwoFactorAuthLogin.do");

			if (formattedLoginRedirectURL.getQuery() != null) {
				twoFactorAuthRedirectUrl.append("?");
				twoFactorAuthRedirectUrl.append(formattedLoginRedirectURL.getQuery());
			}

			logger.debug(String.format("Redirecting to two factor auth url %s", twoFactorAuthRedirectUrl.toString()));
			requestResponseHandler.sendRedirect(twoFactorAuthRedirectUrl.toString());
			return true;

		} catch (URISyntaxException e) {
			throw new UserNotAuthorizedException(String.format(
					"Unauthenticated user is not permitted to access protected resource %s",
					requestResponseHandler.getPathInfo()));

		} catch (IOException e) {
			logger.error("Failed to redirect to SSO for two factor authentication, please check the template login url.");
			// The new exception replaces the cause, so the original message and stack trace are
			// lost.
			throw new IOException(
					"Failed to redirect to SSO for two factor authentication, please make sure login url template is correct.");
		}
	}
}
