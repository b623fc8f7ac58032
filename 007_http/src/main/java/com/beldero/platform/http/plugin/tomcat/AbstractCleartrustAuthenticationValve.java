/*
 * Tomcat valve that checks each request with a CleartrustAgent before passing it down the
 * pipeline. On the first request it builds the agent from environment variables, then for each
 * request it asks the subclass for the VirtualhostConfiguration, wraps request and response in a
 * TomcatRequestResponseHandler and lets the agent process them. Agent exceptions end the request
 * with the response left as is, a 403 page or a 500 page; otherwise the next valve is invoked. The
 * logger is chosen once, lazily, and shared with the agent.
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

public abstract class AbstractCleartrustAuthenticationValve extends ValveBase {
    public static final String SYSOUT_LOGGER = "env.CLEARTRUST_PLUGIN_SYSOUT_LOGGER";
    private CleartrustAgent cleartrustAgent;
    Logger logger;

    /**
     * Uses SystemOutLogger when the inherited containerLog is null or the SYSOUT_LOGGER variable
     * is "true", otherwise wraps containerLog; the choice is cached, so later changes to either
     * have no effect.
     */
    public Logger getLogger() {
        if (logger == null) {
            if (containerLog == null
                    || Boolean.parseBoolean(EnvVarUtil.getVariable(SYSOUT_LOGGER))) {
                logger = new SystemOutLogger();
            } else {
                logger = new TomcatLogger(containerLog);
            }
        }
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Without CT_AUTH_HOST the agent is stored with no settings and without its initialize call;
     * invoke then relies on its isEnabled result.
     */
    public void initialize() {
        String host = EnvVarUtil.getVariable("env.CT_AUTH_HOST");
        String port = EnvVarUtil.getVariable("env.CT_AUTH_PORT");
        String cacheSize = EnvVarUtil.getVariable("env.CT_AUTH_CACHE_SIZE");
        String cacheTtl = EnvVarUtil.getVariable("env.CT_AUTH_CACHE_TTL");
        getLogger().debug(String.format("host: %s port: %s cacheSize: %s cacheTtl: %s", host, port, cacheSize, cacheTtl));

        CleartrustAgent initCleartrustAgent = new CleartrustAgent();

        if (host != null) {
            initCleartrustAgent.setHost(host);
            if (port != null) {
                // A non-numeric port, cache size or TTL throws NumberFormatException out of invoke
                // before the field is assigned, so the next request tries again.
                initCleartrustAgent.setPort(Integer.parseInt(port));
            }
            if (cacheSize != null) {
                initCleartrustAgent.setCacheSize(Integer.parseInt(cacheSize));
            }
            if (cacheTtl != null) {
                initCleartrustAgent.setCacheTtl(Integer.parseInt(cacheTtl));
            }

            // Passes the field rather than getLogger(); it is already set because the debug call
            // above went through getLogger().
            initCleartrustAgent.setLogger(logger);

            // initialize
            initCleartrustAgent.initialize();
        }
        cleartrustAgent = initCleartrustAgent;
    }

    @Override
    public void invoke(Request request, Response response) throws IOException, ServletException {
        if (cleartrustAgent == null) {
            initialize();
        }
        dumpHeaders(request);

        if(getLogger().isDebugEnabled()) {
            getLogger().debug(String.format("Cleartrust agent enabled %s",cleartrustAgent.isEnabled()));
        }
        
        if (cleartrustAgent.isEnabled()) {
            // Chosen per request by the subclass, so different hosts can get different settings.
            VirtualhostConfiguration virtualhostConfiguration = getVirtualhostConfiguration(request);
            
            TomcatRequestResponseHandler requestWrapper = new TomcatRequestResponseHandler(request, response);
            try {
                cleartrustAgent.process(requestWrapper, virtualhostConfiguration);
            } catch (ForcedRedirectException e) {
                return;
            } catch (UserNotAuthorizedException unae) {
                getLogger().info(unae.getMessage());
                // set the status on both the coyote response and the servlet response
                response.getCoyoteResponse().setStatus(HttpServletResponse.SC_FORBIDDEN);
                response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                response.getWriter().print("<html><body><h1>403 Forbidden</h1></body></html>");
                return;
            } catch (CleartrustAgentException e) {
                // The stack trace goes to the log only; the client gets the fixed page below.
                getLogger().error(e.getMessage(), e);
                // set the status on both the coyote response and the servlet response
                response.getCoyoteResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                response.getWriter().print("<html><body><h1>500 Internal Server Error</h1></body></html>");
                return;
            }
        }
        // Reached when the agent is disabled or process returned without an exception.
        getNext().invoke(request, response);
    }
    
    public abstract VirtualhostConfiguration getVirtualhostConfiguration(Request request);

    

    /**
     * Builds the dump only when debug logging is on; getHeader gives the first value of a header
     * sent more than once.
     */
    private void dumpHeaders(Request request) {
        if (getLogger().isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n######################################################\n");
            sb.append("# " + request.getScheme()).append('\n');
            sb.append("# " + request.getRequestURI()).append('\n');
            sb.append("# " + request.getRequestURL()).append('\n');
            @SuppressWarnings("unchecked")
            Enumeration<?> headerNames = request.getHeaderNames();
            while (headerNames.hasMoreElements()) {
                String name = (String) headerNames.nextElement();
                sb.append("# " + name + ":" + request.getHeader(name)).append('\n');
            }
            sb.append("######################################################");
            getLogger().debug(sb.toString());
        }
    }
}
