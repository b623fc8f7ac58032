/*
 * Gives the agent its view of one HTTP exchange: request cookies, path, scheme and secure URL,
 * plus the header, cookie and redirect changes it makes.
 */
package com.beldero.platform.http.agent.cleartrust;

import java.io.IOException;

import javax.servlet.http.Cookie;

public interface RequestResponseHandler {

	public Cookie[] getCookies();
	
	public void addCookie(Cookie cookie);
	
	public void addHeader(String name, String value);
	
	public void removeHeader(String name);
	
	public String getPathInfo();
	
	public String getScheme();
	
	public String getSecureRequestUrl();
	
	public void sendRedirect(String location) throws IOException;
}
