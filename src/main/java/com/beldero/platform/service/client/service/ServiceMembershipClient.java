package com.beldero.platform.service.client.service;

import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.service.core.service.Service;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.HttpContext;

/**
 * Service Membership Client is an interface for managing services associated with a Service Package.
 */
public interface ServiceMembershipClient {

  /**
   * Retrieves a list of services associated with a Service Package.
   * 
   * @param packageId identifier of the Service Package.
   * @param httpContext reference on HTTP execution context.
   * @return A list of associated services.
   */
  @Nonnull
  @NonnullElements
  CheckedFuture<Iterable<Service>, ServiceException> getMemberServices(
      @Nonnull @NotEmpty String packageId, @Nonnull HttpContext httpContext);

  /**
   * This method will add one or more services to a Service Package.
   * 
   * @param resourceId
   *          identifier of the Service Package.
   * @param serviceIds 
   *          List of service Ids need to be added to package.
   * @param httpContext
   *          HTTP execution context.
   * @return A future capable of raising an exception.
   * 
   */
  CheckedFuture<Void, ServiceException> assignServiceMemberships(
      @Nonnull String resourceId, @Nonnull @NonnullElements List<String> serviceIds, 
      @Nonnull HttpContext httpContext);

  /**
   * This method will remove one or more services from a Service Package.
   * 
   * @param resourceId
   *          identifier of the Service Package.
   * @param serviceIds 
   *          List of service Ids need to be removed from package.
   * @param httpContext
   *          HTTP execution context.
   * @return A future capable of raising an exception.
   */
  CheckedFuture<Void, ServiceException> removeServiceMemberships(
      @Nonnull String resourceId, @Nonnull @NonnullElements List<String> serviceIds, 
      @Nonnull HttpContext httpContext);
}
