/*
 * Adapts a Tomcat request and response pair to the RequestResponseHandler calls the Cleartrust
 * agent makes. Cookies and the URL are read from the request, cookies and redirects go to the
 * response, and headers are changed directly on the underlying Coyote request so later valves and
 * the application see them.
 */
package com.beldero.platform.http.plugin.tomcat;

import com.beldero.platform.http.agent.cleartrust.RequestResponseHandler;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.Cookie;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.tomcat.util.buf.MessageBytes;

/**
 * The Tomcat request/response handler
 */
public class TomcatRequestResponseHandler implements RequestResponseHandler {
	
	private Request request;
	private Response response;
	
	/**
	 * Constructor
	 * @param newRequest The Tomcat request.
	 * @param newResponse The Tomcat response.
	 */
	public TomcatRequestResponseHandler(final Request newRequest, final Response newResponse) {
		request = newRequest;
		response = newResponse;
	}
	
	@Override
	public Cookie[] getCookies() {
		return request.getCookies();
	}
	
	
	@Override
	public void addCookie(final Cookie cookie) {
		response.addCookie(cookie);
	}

	@Override
	public void addHeader(final String headerName, final String value) {
		// addValue appends a new header entry, so a header already present keeps its old value
		// alongside the new one.
		MessageBytes header = request.
			getCoyoteRequest().
			getMimeHeaders().
			addValue(headerName);
		header.setString(value);
	}

	@Override
	public void removeHeader(final String headerName) {
		// Acts on the Coyote request's MIME headers, the same store addHeader writes to.
		request.
			getCoyoteRequest().
			getMimeHeaders().
			removeHeader(headerName);
	}
	
	public String getRequestUrl() {
		return request.getRequestURL().toString();
	}

	@Override
	public String getPathInfo() {
		// Returns the full request URI, not the servlet path info.
		return request.getRequestURI().toString();
	}

	@Override
	public String getScheme() {
	    // A proxy's x-forwarded-proto value takes precedence over the connector's own scheme.
	    if (request.getHeader("x-forwarded-proto") != null) {
	    	return request.getHeader("x-forwarded-proto");
	    } else {
	        return request.getScheme();
	    }
	}
	
	@Override
	public String getSecureRequestUrl() {
		URI requestedURLtoURI = URI.create(request.getRequestURL().toString());
		URI requestedURI = URI.create(request.getRequestURI());

		URI redirectURI;
		try {
			redirectURI = new URI("https", requestedURLtoURI.getUserInfo(),
					requestedURLtoURI.getHost(), requestedURLtoURI.getPort(),
					requestedURLtoURI.getPath(), null, null);
		} catch (URISyntaxException e) {
			// If the https URI cannot be built, only the request URI path is returned, without
			// scheme or host.
			return requestedURI.toString();
		}
		String query = request.getQueryString();
		String fragment = requestedURI.getRawFragment();
		return redirectURI.toString() + (query != null ? "?" + query : "")
				+ (fragment != null ? "#" + fragment : "");
	}

	@Override
	public void sendRedirect(final String redirectUrl) throws IOException {
		response.sendRedirect(redirectUrl);
	}

}
