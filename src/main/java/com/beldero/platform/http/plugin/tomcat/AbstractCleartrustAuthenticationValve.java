/*
 * Gates each Tomcat request through a CleartrustAgent before handing it to the next valve in the
 * pipeline. On the first request the agent is built from environment variables, and the logger is
 * chosen lazily between the container log and standard output. The agent processes the request
 * through a TomcatRequestResponseHandler using the VirtualhostConfiguration that a subclass
 * supplies. A forced redirect, a 403 page or a 500 page ends the request; otherwise it continues
 * down the chain.
 */
package com.beldero.platform.http.plugin.tomcat;

import com.beldero.platform.http.agent.cleartrust.CleartrustAgent;
import com.beldero.platform.http.agent.cleartrust.CleartrustAgentException;
import com.beldero.platform.http.agent.cleartrust.ForcedRedirectException;
import com.beldero.platform.http.agent.cleartrust.Logger;
import com.beldero.platform.http.agent.cleartrust.SystemOutLogger;
import com.beldero.platform.http.agent.cleartrust.UserNotAuthorizedException;
import com.beldero.platform.http.agent.cleartrust.configuration.VirtualhostConfiguration;
import com.beldero.platform.http.util.EnvVarUtil;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;

/**
 * The Tomcat cleartrust valve.
 */
public abstract class AbstractCleartrustAuthenticationValve extends ValveBase {

    /**
     * String name of system out logger env var.
     */
    public static final String SYSOUT_LOGGER = "env.CLEARTRUST_PLUGIN_SYSOUT_LOGGER";

    private CleartrustAgent cleartrustAgent;

    Logger logger;

    /**
     * The API for local logger
     * @return the logger.
     */
    public Logger getLogger() {
        // The logger is created only once; setLogger can replace it beforehand, and then this
        // choice is skipped.
        if (this.logger == null) {
            // Standard output is used when Tomcat has not yet set containerLog or when the
            // CLEARTRUST_PLUGIN_SYSOUT_LOGGER variable parses as true.
            if (this.containerLog == null
                    || Boolean.parseBoolean(EnvVarUtil.getVariable(SYSOUT_LOGGER))) {
                this.logger = new SystemOutLogger();
            } else {
                this.logger = new TomcatLogger(this.containerLog);
            }
        }
        return this.logger;
    }

    /**
     * The API for local logger 
     * @param logger
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Initialize 
     */
    public void initialize() {
        String host = EnvVarUtil.getVariable("env.CT_AUTH_HOST");
        String port = EnvVarUtil.getVariable("env.CT_AUTH_PORT");
        String cacheSize = EnvVarUtil.getVariable("env.CT_AUTH_CACHE_SIZE");
        String cacheTtl = EnvVarUtil.getVariable("env.CT_AUTH_CACHE_TTL");

        // Calling getLogger here also fills the logger field, which is then handed to the agent
        // below as this.logger.
        getLogger().debug(
                String.format("host: %s port: %s cacheSize: %s cacheTtl: %s",
                        host, port, cacheSize, cacheTtl));

        CleartrustAgent initCleartrustAgent = new CleartrustAgent();
        // Without a host the agent is kept with its own defaults and is neither configured nor
        // initialized.
        if (host != null) {
            initCleartrustAgent.setHost(host);
            if (port != null) {
                // A non-numeric port, cache size or TTL throws NumberFormatException here, so
                // cleartrustAgent stays null and the next request runs initialize again.
                initCleartrustAgent.setPort(Integer.parseInt(port));
            }
            if (cacheSize != null) {
                initCleartrustAgent.setCacheSize(Integer.parseInt(cacheSize));
            }
            if (cacheTtl != null) {
                initCleartrustAgent.setCacheTtl(Integer.parseInt(cacheTtl));
            }
            initCleartrustAgent.setLogger(this.logger);
            initCleartrustAgent.initialize();
        }
        this.cleartrustAgent = initCleartrustAgent;
    }

    /**
     * Invoke the cleartrust processing
     * 
     * @param request The Tomcat request.
     * @param response The Tomcat response.
     * @throws IOException on read write error.
     * @throws ServletException on servlet exception
     * @see ValveBase#invoke(Request, Response)
     */
    public void invoke(Request request, Response response) throws IOException,
            ServletException {
        // Initialization is deferred to the first request rather than done at construction.
        if (this.cleartrustAgent == null) {
            initialize();
        }
        dumpHeaders(request);
        
        if (getLogger().isDebugEnabled()) {
            getLogger().debug(
                    String.format("Cleartrust agent enabled %s",
                            this.cleartrustAgent.isEnabled()));
        }

        // When the agent reports disabled, the request goes straight to the next valve with no
        // check.
        if (this.cleartrustAgent.isEnabled()) {
            VirtualhostConfiguration virtualhostConfiguration = getVirtualhostConfiguration(request);
            TomcatRequestResponseHandler requestWrapper = new TomcatRequestResponseHandler(
                    request, response);
            
            try {
                this.cleartrustAgent.process(requestWrapper,
                        virtualhostConfiguration);
            } catch (ForcedRedirectException e) {
                // The request is not passed on; the response is left as the agent produced it.
                return;
            } catch (UserNotAuthorizedException unae) {
                getLogger().info(unae.getMessage());
                // The status is set on both the underlying Coyote response and the connector
                // response before the body is written.
                response.getCoyoteResponse().setStatus(HttpServletResponse.SC_FORBIDDEN);
                response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                response.getWriter().print(
                        "<html><body><h1>403 Forbidden</h1></body></html>");
                return;
            } catch (CleartrustAgentException e) {
                getLogger().error(e.getMessage(), e);
                response.getCoyoteResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                response.getWriter().print(
                        "<html><body><h1>500 Internal Server Error</h1></body></html>");
                return;
            }
        }
        // Reached when the agent is disabled or when process returns without throwing.
        getNext().invoke(request, response);
    }

    /**
     * Get the virtual host configuration.
     * @param request The request that contains the virtual host name.
     * @return the virtual hosts configuration.
     */
    public abstract VirtualhostConfiguration getVirtualhostConfiguration(
            final Request request);

    
    /**
     * Writes the scheme, URI, URL and every header as one debug message, building the text only
     * when debug logging is on.
     */
    private void dumpHeaders(final Request request) {
        if (getLogger().isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n######################################################\n");
            
            sb.append("# " + request.getScheme()).append('\n');
            sb.append("# " + request.getRequestURI()).append('\n');
            sb.append("# " + request.getRequestURL()).append('\n');
            
            Enumeration<?> headerNames = request.getHeaderNames();
            while(headerNames.hasMoreElements()) {
                String name = (String) headerNames.nextElement();
                sb.append("# " + name + ":" + request.getHeader(name)).append('\n');
            }
            sb.append("######################################################");
            getLogger().debug(sb.toString());
        }
    }
    
}
