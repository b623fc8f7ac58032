/*
 * Implements every ClearTrustFacade operation as a method that only writes a fixed debug message
 * and returns, so callers can run their user, package, service, organization and password flows
 * with no effect beyond logging. None of these bodies throws ClearTrustApiException, even though
 * each signature declares it.
 */
package com.beldero.platform.legacy.cleartrust;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * No op cleartrust facade implementation.
 */
public class NoOpCleartrustFacade implements ClearTrustFacade {

	/**
	 * Shared by all methods; the messages appear only when debug logging is enabled for this
	 * class.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(NoOpCleartrustFacade.class);

	@Override
	public void createUser(final String id, final String realmCode, final String email, final String givenName,
			final String surname, final long rootOrganizationId, final long personOrganizationId)
					throws ClearTrustApiException {

		// All arguments, including both organization ids, are ignored and not validated, so null
		// or empty values pass without error.
		LOG.debug("No op.");
	}

	@Override
	public void unlockUser(final String personId) throws ClearTrustApiException {
		LOG.debug("No op.");
	}

	@Override
	public void lockUser(final String personId) throws ClearTrustApiException {
		LOG.debug("No op.");
	}

	@Override
	public void addPackageToUser(final String personId, final long packageId) throws ClearTrustApiException {
		LOG.debug("No op.");

	}

	@Override
	public void createPackage(final long packageId, final String packageName) throws ClearTrustApiException {
		LOG.debug("No op.");
	}

	/**
	 * protectedUrl is never read, so a null URL is accepted here.
	 */
	@Override
	public void createService(final long serviceId, final String serviceName, final URL protectedUrl)
			throws ClearTrustApiException {
		LOG.debug("No op.");
	}

	@Override
	public void addServiceToPackage(final long packageId, final long serviceId) throws ClearTrustApiException {
		LOG.debug("No op.");
	}

	@Override
	public void removeServiceFromPackage(final long packageId, final long serviceId) throws ClearTrustApiException {
		LOG.debug("No op.");
	}

	@Override
	public void createOrganization(final long organizationId, final String organizationName)
			throws ClearTrustApiException {
		LOG.debug("No op.");
	}

	@Override
	public void addWebServer(final long serviceId, final String serverName, final URL protectedUrl)
			throws ClearTrustApiException {
		LOG.debug("No op.");
	}

	@Override
	public void setNewPassword(final String userId, final String newPassword) throws ClearTrustApiException {
		// Only fixed text is logged, so the password arguments never reach the log.
		LOG.debug("No op.");
	}

	@Override
	public void updatePassword(final String userId, final String currentPassword, final String newPassword)
			throws ClearTrustApiException {
		LOG.debug("No op.");
	}
}
