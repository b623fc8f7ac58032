/*
 * Supplies the valve's virtual host configuration by passing the request's server name to the
 * shared VirtualhostConfigurationFinderUtil.
 */
package com.beldero.platform.http.plugin.tomcat;

import com.beldero.platform.http.agent.cleartrust.configuration.VirtualhostConfiguration;
import com.beldero.platform.http.agent.cleartrust.configuration.VirtualhostConfigurationFinderUtil;

import org.apache.catalina.connector.Request;

/**
 * Basic implementation of the Cleartrust Tomcat plugin that enables valve to support
 * a single cleartrust realm.
 * 
 */
public class BasicCleartrustAuthenticationValve extends AbstractCleartrustAuthenticationValve {

    VirtualhostConfiguration virtualhostConfiguration;

	public VirtualhostConfiguration getVirtualhostConfiguration(final Request request) {
		if (getLogger().isDebugEnabled()) {
			getLogger().debug(
					String.format("Looking up VirtualhostConfiguration for %s",
							request.getServerName()));
		}
		// With the default finder, every server name gets the same configuration, built from
		// environment variables on first use.
		return VirtualhostConfigurationFinderUtil
				.getVirtualhostConfiguration(request.getServerName());
	}
	
}
