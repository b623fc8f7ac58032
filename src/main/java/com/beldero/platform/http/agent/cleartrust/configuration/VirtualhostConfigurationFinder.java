package com.beldero.platform.http.agent.cleartrust.configuration;

/**
 * The extension point for how to locate the {@link VirtualhostConfiguration} for a 
 * request to a host.
 * 
 * @see CleartrustAgent
 * 
 */
public interface VirtualhostConfigurationFinder {
	
	/**
	 * Method to override to determine the VirtualhostConfiguration for a request
	 * to a hostname.
	 * @param hostname The hostname of the incoming request.
	 * @return the associated virtual host configuration.
	 */
	VirtualhostConfiguration getVirtualhostConfiguration(final String hostname);
	
}
