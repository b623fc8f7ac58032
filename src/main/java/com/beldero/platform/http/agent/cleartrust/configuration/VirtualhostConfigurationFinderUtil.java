package com.beldero.platform.http.agent.cleartrust.configuration;

/**
 * Utility class for VirtualhostConfigurationFinder
 * 
 */
public class VirtualhostConfigurationFinderUtil {

	/**
	 * Shared by every caller; the environment-variable finder stays in place until replaced.
	 */
	private static VirtualhostConfigurationFinder virtualhostConfigurationFinder = new SingleRealmEnvVarVirtualhostConfigurationFinder();

	/**
	 * Getter for virtualhostConfigurationFinder
	 * @return the virtualhostConfigurationFinder
	 */
	public static VirtualhostConfigurationFinder getVirtualhostConfigurationFinder() {
		return virtualhostConfigurationFinder;
	}

	/**
	 * Setter for virtualhostConfigurationFinder.
	 * @param virtualhostConfigurationFinder the virtualhostConfigurationFinder to set
	 */
	public static void setVirtualhostConfigurationFinder(
			VirtualhostConfigurationFinder virtualhostConfigurationFinder) {
		// Null is not rejected here, so passing null makes every later lookup throw
		// NullPointerException.
		VirtualhostConfigurationFinderUtil.virtualhostConfigurationFinder = virtualhostConfigurationFinder;
	}

	/**
	 * If the host configuration is unknown, use the virtualhostConfigurationFinder
	 * to attempt to determine the virtual host configuration.
	 * @param hostname Name of virtual host to find.
	 * @return the virtual hosts configuration.
	 */
	public static VirtualhostConfiguration getVirtualhostConfiguration(String hostname) {
		// Delegates on each call, so a replaced finder applies at once.
		return virtualhostConfigurationFinder.getVirtualhostConfiguration(hostname);
	}
	
}
