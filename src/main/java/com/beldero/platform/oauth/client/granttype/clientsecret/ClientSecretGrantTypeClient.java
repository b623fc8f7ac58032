package com.beldero.platform.oauth.client.granttype.clientsecret;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.oauth.core.domain.ClientSecretGrantType;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.HttpContext;

/**
 * This interface provides API to interact with the API 
 * to add/delete client secret grant type and to get the details of client secret grant type using client id.
 * 
 */
public interface ClientSecretGrantTypeClient extends ResourceClient<ClientSecretGrantType> {

    /**
     * Gets a client secret key grant type.
     * <p>
     * This method is useful when you want to get a grant type using the subject id and the grant type id. This method returns a future object which will
     * eventually contain the given resource or an exception.
     * 
     * @param subjectId identifier (must not be null or empty)
     * @param grantTypeId identifier (must not be null or empty)
     * @param httpContext http context with attribute settings for the http request
     * @return a Future representing the pending completion of the task (never null)
     */
    @Nonnull
    CheckedFuture<ClientSecretGrantType, ServiceException> get(@Nonnull @NotEmpty String subjectId, @Nonnull @NotEmpty String grantTypeId,
            @Nonnull HttpContext httpContext);

    /**
     * Searchs the client secret key grant types using a given search criteria, sorting and page.
     * <p>
     * This method returns a list wrapped in a Future.
     * 
     * @param subjectId identifier (must not be null or empty)
     * @param searchCriteria criteria used to filter out resources (must not be null)
     * @param sortCriteria criteria which defines how the results are sorted (must not be null)
     * @param page defines how the result set is divided into pages (must not be null)
     * @param httpContext http context with attribute settings for the http request
     * @return a Future representing the pending completion of the task (never null)
     */
    @Nonnull
    CheckedFuture<List<ClientSecretGrantType>, ServiceException> search(@Nonnull @NotEmpty String subjectId,
            @Nonnull Multimap<String, String> searchCriteria, @Nonnull SortCriteria sortCriteria, @Nonnull Page page, @Nonnull HttpContext httpContext);

    /**
     * Adds the given {@link ClientSecretGrantType} to the given subject.
     * <p>
     * This method returns a future object which will eventually contain the added resource.
     * 
     * @param subjectId identifier (must not be null or empty)
     * @param clientSecretGrantType resource to persist (must not be null)
     * @param httpContext http context with attribute settings for the http request
     * @return a Future representing the pending completion of the task (never null)
     */
    @Nonnull
    CheckedFuture<ClientSecretGrantType, ServiceException> add(@Nonnull @NotEmpty String subjectId,
            @Nonnull ClientSecretGrantType clientSecretGrantType, @Nonnull HttpContext httpContext);

    /**
     * Deletes the resource given its id.
     * <p>
     * This method returns a future object which will eventually contain the deleted resource.
     * 
     * @param subjectId identifier (must not be null or empty)
     * @param grantTypeId identifier (must not be null or empty)
     * @param httpContext http context with attribute settings for the http request
     * @return a Future representing the pending completion of the task (never null)
     */
    @Nonnull
    CheckedFuture<ClientSecretGrantType, ServiceException> delete(@Nonnull @NotEmpty String subjectId, @Nonnull @NotEmpty String grantTypeId,
            @Nonnull HttpContext httpContext);
}
