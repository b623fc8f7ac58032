/*
 * Starts embedded Tomcat with the valve once for the whole class and configures it through system
 * properties that the configuration finder reads. Each test then sends plain HTTP/1.1 requests to
 * the loopback connector and checks the status, the Location header and the echoed body. The
 * protected path and its one allowed user are registered before Tomcat starts. Before each test
 * the web server name and the HTTPS-redirect flag are reset, and a new finder is installed because
 * a finder keeps the first configuration it builds. After the class, every property is cleared and
 * one more fresh finder is installed.
 */
package com.beldero.platform.http.plugin.tomcat;

import com.beldero.platform.http.agent.cleartrust.configuration.SingleRealmEnvVarVirtualhostConfigurationFinder;
import com.beldero.platform.http.agent.cleartrust.configuration.VirtualhostConfigurationFinderUtil;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import example.ValveExample;

import org.apache.catalina.startup.Tomcat;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import sirrus.runtime.RuntimeStandIn;

/**
 * The valve in embedded Tomcat on the runtime stand-in, in front of a servlet that answers
 * {@code user=<REMOTE_USER header>}.
 */
public class CleartrustValveTest {

    private static final String WEB_SERVER = "valve-test";
    /**
     * Lists every property this class sets, so stopTomcat can clear all of them.
     */
    private static final String[] SETTINGS = { "env.CT_AUTH_HOST", "env.CT_AUTH_TOKEN_COOKIE_NAME",
            "env.CT_AUTH_LOGIN_URL", "env.CT_AUTH_WEBSERVER_NAME", "env.CT_REDIRECT_NON_HTTPS" };

    /**
     * An HttpClient built without a redirect policy does not follow redirects, so the tests see
     * each 302 and its Location header directly.
     */
    private final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private Tomcat tomcat;
    private String base;

    @BeforeClass
    public void startTomcat() throws Exception {
        // Registers /secure for this web server name with a single allowed user, before any
        // request reaches the valve.
        RuntimeStandIn.protect(WEB_SERVER, "/secure", "alice");
        System.setProperty("env.CT_AUTH_HOST", "127.0.0.1");
        System.setProperty("env.CT_AUTH_TOKEN_COOKIE_NAME", "CTSESSION");
        // The %s placeholder receives the URL-encoded original URI, as
        // protectedPathWithoutTokenRedirectsToLogin shows.
        System.setProperty("env.CT_AUTH_LOGIN_URL", "http://login.test/login?ct_orig_uri=%s");

        tomcat = ValveExample.startTomcat();
        // The base URL uses the port the connector actually bound after start.
        base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort();
    }

    @AfterClass(alwaysRun = true)
    public void stopTomcat() throws Exception {
        tomcat.stop();
        tomcat.destroy();
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
        // Installs a new finder after the properties are cleared, so the finder that holds this
        // class's settings does not stay installed.
        VirtualhostConfigurationFinderUtil.setVirtualhostConfigurationFinder(
                new SingleRealmEnvVarVirtualhostConfigurationFinder());
    }

    @BeforeMethod
    public void defaultSettings() {
        configure(WEB_SERVER, false);
    }

    /** The finder keeps the first configuration it builds, so a fresh one reads the new settings. */
    private void configure(String webServer, boolean redirectNonHttps) {
        System.setProperty("env.CT_AUTH_WEBSERVER_NAME", webServer);
        System.setProperty("env.CT_REDIRECT_NON_HTTPS", String.valueOf(redirectNonHttps));
        VirtualhostConfigurationFinderUtil.setVirtualhostConfigurationFinder(
                new SingleRealmEnvVarVirtualhostConfigurationFinder());
    }

    /**
     * Headers arrive as alternating name and value strings. HttpRequest.Builder.headers rejects an
     * empty array, so the builder is called only when there is at least one pair.
     */
    private HttpResponse<String> get(String path, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
        if (headers.length > 0) {
            request.headers(headers);
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void unprotectedPathPassesWithoutUserHeaders() throws Exception {
        // The client sends its own REMOTE_USER header, but the servlet sees null, so the header
        // does not pass through on an unprotected path.
        HttpResponse<String> response = get("/public", "REMOTE_USER", "mallory");
        Assert.assertEquals(response.statusCode(), 200);
        Assert.assertEquals(response.body(), "user=null");
    }

    @Test
    public void protectedPathWithoutTokenRedirectsToLogin() throws Exception {
        HttpResponse<String> response = get("/secure/hello");
        Assert.assertEquals(response.statusCode(), 302);
        Assert.assertEquals(response.headers().firstValue("Location").orElse(null),
                "http://login.test/login?ct_orig_uri=%2Fsecure%2Fhello");
        // Worked example: the query q=a%26b is encoded again as a whole, so '?' becomes %3F, '='
        // becomes %3D and the existing '%' becomes %25, which turns %26 into %2526.
        Assert.assertEquals(get("/secure/hello?q=a%26b").headers().firstValue("Location").orElse(null),
                "http://login.test/login?ct_orig_uri=%2Fsecure%2Fhello%3Fq%3Da%2526b");
    }

    @Test
    public void allowedUserGetsThroughWithRemoteUser() throws Exception {
        // The cookie name matches CT_AUTH_TOKEN_COOKIE_NAME, and the token is minted for the user
        // registered on /secure.
        HttpResponse<String> response = get("/secure/hello", "Cookie", "CTSESSION=" + RuntimeStandIn.mintToken("alice"));
        Assert.assertEquals(response.statusCode(), 200);
        Assert.assertEquals(response.body(), "user=alice");
    }

    @Test
    public void userNotAllowedIsForbidden() throws Exception {
        // The token is valid, but its user is not on the path's allowed list, so the response is
        // 403 rather than a login redirect.
        HttpResponse<String> response = get("/secure/hello", "Cookie", "CTSESSION=" + RuntimeStandIn.mintToken("bob"));
        Assert.assertEquals(response.statusCode(), 403);
    }

    @Test
    public void plainHttpIsRedirectedToHttps() throws Exception {
        // With the redirect flag on, even the unprotected path is redirected. The Location keeps
        // the path and query exactly as sent, so a%20b is not encoded a second time.
        configure(WEB_SERVER, true);
        HttpResponse<String> response = get("/public");
        Assert.assertEquals(response.statusCode(), 302);
        Assert.assertEquals(response.headers().firstValue("Location").orElse(null),
                base.replace("http:", "https:") + "/public");
        Assert.assertEquals(get("/public?q=a%20b").headers().firstValue("Location").orElse(null),
                base.replace("http:", "https:") + "/public?q=a%20b");
    }

    @Test
    public void agentFailureGives500() throws Exception {
        // A web server name that was never registered makes the agent fail, and the valve answers
        // 500 instead of passing the request through.
        configure("unregistered-web-server", false);
        HttpResponse<String> response = get("/public");
        Assert.assertEquals(response.statusCode(), 500);
    }
}
