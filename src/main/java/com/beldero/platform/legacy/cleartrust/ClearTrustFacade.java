package com.beldero.platform.legacy.cleartrust;

import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;

import java.net.URL;

/**
 * This interface provides access to ClearTrust.
 * 
 */
public interface ClearTrustFacade {

   /**
    * Creates a new person with the given information directly into ClearTrust.
    *
    * @param id
    *           user id and user name of the new person at the ClearTrust level
    * @param realmCode
    *           realm whose administrative group the new person gets when the root organization has none
    * @param email
    *           email address for the new person
    * @param givenName
    *           given name for the new person
    * @param surname
    *           surname for the new person
    * @param rootOrganizationId
    *           root organization whose administrative group the new person gets
    * @param personOrganizationId
    *           organization that the new person is being added to
    *
    * @throws ClearTrustApiException
    *            thrown if there is a problem with the request
    */
   void createUser( @Nonnull @NotEmpty String id, @Nonnull @NotEmpty String realmCode, @Nonnull @NotEmpty String email,
                    @Nonnull @NotEmpty String givenName, @Nonnull @NotEmpty String surname, long rootOrganizationId, long personOrganizationId
   ) throws ClearTrustApiException;

   /**
    * Unlocks the user at the ClearTrust level.
    *
    * @param userName
    *           user to be unlocked
    *
    * @throws ClearTrustApiException
    *            thrown if there is a problem with the request
    */
   void unlockUser( @Nonnull @NotEmpty String userName ) throws ClearTrustApiException;

   /**
    * Locks the user at the ClearTrust level.
    *
    * @param userName
    *           user to be locked
    *
    * @throws ClearTrustApiException
    *            thrown in case of ClearTrust API error
    */
   void lockUser( @Nonnull @NotEmpty String userName ) throws ClearTrustApiException;

   /**
    * Adds the requested package to the user specified.
    *
    * @param userName
    *           username of the person to be updated
    * @param packageId
    *           ClearTrust package id
    *
    * @throws ClearTrustApiException
    *            thrown in case of ClearTrust API error
    */
   void addPackageToUser( @Nonnull @NotEmpty String userName, long packageId ) throws ClearTrustApiException;

   /**
    * Creates a new ClearTrust package.
    *
    * @param packageId
    *           id of the new package
    * @param packageName
    *           name of the package
    *
    * @throws ClearTrustApiException
    *            thrown if there is a problem with the request
    */
   void createPackage( long packageId, @Nonnull @NotEmpty String packageName ) throws ClearTrustApiException;

   /**
    * Creates a new ClearTrust service (AKA something that users can access through a ClearTrust grant).
    *
    * @param serviceId
    *           id of the new service
    * @param serviceName
    *           name of the service
    * @param serviceUrl
    *           service URL
    *
    * @throws ClearTrustApiException
    *            thrown if there is a problem with the request
    */
   void createService( long serviceId, @Nonnull @NotEmpty String serviceName, @Nonnull URL serviceUrl )
      throws ClearTrustApiException;

   /**
    * Adds the supplied ClearTrust service to the supplied ClearTrust package.
    *
    * @param packageId
    *           greater than 0
    * @param serviceId
    *           greater than 0
    */
   void addServiceToPackage( long packageId, long serviceId ) throws ClearTrustApiException;

   /**
    * Removes the supplied ClearTrust service from the supplied ClearTrust package.
    *
    * @param packageId
    *           ClearTrust package id to be updated
    * @param serviceId
    *           ClearTrust service id to be removed
    *
    * @throws ClearTrustApiException
    *            thrown if the supplied parameters are not valid
    */
   void removeServiceFromPackage( long packageId, long serviceId ) throws ClearTrustApiException;

   /**
    * Creates a new ClearTrust organization
    *
    * @param organizationId
    *           id that ClearTrust will give to the new organization
    * @param organizationName
    *           name that ClearTrust will give to the new organization
    *
    * @throws ClearTrustApiException
    *            thrown if there is a problem with the request
    */
   void createOrganization( long organizationId, String organizationName ) throws ClearTrustApiException;

   /**
    * Adds a web server to an organization.
    *
    * @param serviceId
    *           service whose application the web server's URL is added to
    * @param serverName
    *           web server name
    * @param serverUrl
    *           web server URL
    *
    * @throws ClearTrustApiException
    *            thrown if there is a problem with the request
    */
   void addWebServer( long serviceId, String serverName, URL serverUrl ) throws ClearTrustApiException;

   /**
    * Sets the user's password at the ClearTrust layer.
    *
    * @param userName
    *           username to be updated
    * @param newPassword
    *           new password to be set
    *
    * @throws ClearTrustApiException
    *            thrown in case of ClearTrust API error
    */
   void setNewPassword( final @Nonnull @NotEmpty String userName, final @Nonnull @NotEmpty String newPassword )
      throws ClearTrustApiException;

   /**
    * Changes the user's password at the ClearTrust layer.
    *
    * @param userName
    *           user whose password is to be changed
    * @param existingPassword
    *           current password for the user
    * @param newPassword
    *           new password for the user
    *
    * @throws ClearTrustApiException
    *            thrown if the password could not be changed per the supplied parameters
    */
   void updatePassword( @Nonnull @NotEmpty String userName, @Nonnull @NotEmpty String existingPassword,
                        @Nonnull @NotEmpty String newPassword ) throws ClearTrustApiException;
}
