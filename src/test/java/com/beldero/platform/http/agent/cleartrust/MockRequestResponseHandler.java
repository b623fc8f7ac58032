package com.beldero.platform.http.agent.cleartrust;

import java.io.IOException;

import javax.servlet.http.Cookie;

/**
 * Request and response stub for the agent tests: the getters return whatever the setters stored,
 * and outgoing actions only print to stdout.
 */
public class MockRequestResponseHandler implements RequestResponseHandler
{
    private Cookie[] cookies;
    private String scheme;
    private String pathInfo;
    private String secureRequestUrl;
    
    /**
     * Gets request cookies.
     * 
     * @return request cookies.
     */
    @Override
    public Cookie[] getCookies()
    {
        // Returns null until setCookies is called; TestData always sets a one-element array.
        return cookies;
    }
    
    public void setCookies(Cookie[] cookies)
    {
        this.cookies = cookies;
    }
    
    /**
     * Gets scheme of the request (e.g. http, https)
     * 
     * @return the scheme of the request.
     */
    @Override
    public String getScheme()
    {
        return scheme;
    }
    
    public void setScheme(String scheme)
    {
        this.scheme = scheme;
    }
    
    /**
     * Gets a part of the request URI.
     * e.g. http://myhost.mycompany.com/path/to/resource => /path/to/resource
     * 
     * @return path part of the request URI
     */
    @Override
    public String getPathInfo()
    {
        return pathInfo;
    }
    
    public void setPathInfo(String pathInfo)
    {
        this.pathInfo = pathInfo;
    }
    
    /**
     * Gets full url of the secure (HTTPS) equivalent to the original request.
     * e.g. http://myhost.mycompany.com/path/to/resource => https://myhost.mycompany.com/path/to/resource
     * 
     * @return full secure request url.
     */
    @Override
    public String getSecureRequestUrl()
    {
        return secureRequestUrl;
    }
    
    public void setSecureRequestUrl(String secureRequestUrl)
    {
        this.secureRequestUrl = secureRequestUrl; 
    }

    /**
     * Adds a response cookie.
     * 
     * @param cookie cookie to add to response.
     */
    @Override
    public void addCookie(Cookie cookie)
    {
        //Add the name,value cookie to the response
        System.out.println(String.format("Setting cookie %s to %s", cookie.getName(), cookie.getValue()));
    }
    
    /**
     * Adds a request header.
     * 
     * @param headerName name of the header
     * @param value value of the header
     */
    @Override
    public void addHeader(String headerName, String value)
    {
        //Add the name,value header to the request
        System.out.println(String.format("Adding header %s to %s", headerName, value));
    }
    
    /**
     * Removes a request header.
     * 
     * @param headerName name of the header
     */
    @Override
    public void removeHeader(String headerName)
    {
        //Remove the header from the request
        System.out.println(String.format("Removing header %s", headerName));
    }
    
    /**
     * Sends redirect to a a specific URL.
     * 
     * @param redirectUrl url to redirect to.
     */
    @Override
    public void sendRedirect(String redirectUrl) throws IOException
    {
        //Redirect the response to a URL
        System.out.println(String.format("Sending redirect to %s", redirectUrl));
    }
}
