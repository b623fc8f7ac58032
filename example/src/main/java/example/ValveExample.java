package example;

import com.beldero.platform.http.plugin.tomcat.BasicCleartrustAuthenticationValve;

import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

import sirrus.runtime.RuntimeStandIn;

/**
 * Starts embedded Tomcat on 127.0.0.1 with the ClearTrust valve in front of a servlet that answers
 * {@code user=<REMOTE_USER header>}, on the runtime stand-in: /secure is protected and only alice may see it.
 * Prints the curl lines that show each outcome, then serves until stopped.
 */
public class ValveExample {

    public static void main(String[] args) throws Exception {
        Tomcat tomcat = startTomcat();
        // The port is read after start because port 0 lets Tomcat pick a free one.
        String base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort();

        // The valve reads these on its first request.
        setIfAbsent("env.CT_AUTH_HOST", "127.0.0.1");
        // setIfAbsent keeps any value already given with -D.
        setIfAbsent("env.CT_AUTH_TOKEN_COOKIE_NAME", "CTSESSION");
        setIfAbsent("env.CT_AUTH_WEBSERVER_NAME", "example");
        setIfAbsent("env.CT_AUTH_LOGIN_URL", base + "/login?ct_orig_uri=%s");
        // Reads the webserver name from the property, so it must run after the properties are set.
        RuntimeStandIn.protect(System.getProperty("env.CT_AUTH_WEBSERVER_NAME"), "/secure", "alice");
        // The printed cookie name must be the one the valve reads.
        String cookie = System.getProperty("env.CT_AUTH_TOKEN_COOKIE_NAME");

        System.out.println("Tomcat with the ClearTrust valve listens on " + base + " (Ctrl-C stops it):");
        System.out.println("  200 user=null (forged header stripped): curl -i -H 'REMOTE_USER: mallory' " + base + "/public");
        System.out.println("  302 to the login URL:                   curl -i " + base + "/secure/hello");
        System.out.println("  200 user=alice:                         curl -i -b " + cookie + "="
                + RuntimeStandIn.mintToken("alice") + " " + base + "/secure/hello");
        System.out.println("  403 Forbidden (bob is not allowed):     curl -i -b " + cookie + "="
                + RuntimeStandIn.mintToken("bob") + " " + base + "/secure/hello");
        // Blocks main until the server is stopped.
        tomcat.getServer().await();
    }

    /** Starts embedded Tomcat on 127.0.0.1 (a free port) with the valve and a servlet that shows REMOTE_USER. */
    public static Tomcat startTomcat() throws Exception {
        Tomcat tomcat = new Tomcat();
        // A temporary base directory keeps Tomcat's files out of the working directory.
        tomcat.setBaseDir(Files.createTempDirectory("valve-example").toString());
        tomcat.setPort(0);
        // Binds to loopback only.
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        // On the host pipeline, the valve runs before the context and the servlet.
        tomcat.getHost().getPipeline().addValve(new BasicCleartrustAuthenticationValve());
        // "" is the root context; a null docBase serves no static files.
        Context context = tomcat.addContext("", null);
        Tomcat.addServlet(context, "user", new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                // A missing header prints "user=null".
                resp.getWriter().print("user=" + req.getHeader("REMOTE_USER"));
            }
        });
        context.addServletMappingDecoded("/*", "user");
        tomcat.start();
        return tomcat;
    }

    private static void setIfAbsent(String name, String value) {
        if (System.getProperty(name) == null) {
            System.setProperty(name, value);
        }
    }
}
