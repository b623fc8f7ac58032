package com.beldero.platform.oauth.client.granttype.certificate;

import com.beldero.core.http.service.client.ResourceClient;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.oauth.core.domain.CertificateGrantType;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.protocol.HttpContext;

/**
 * Certificate Grant Type Client can be used for getting certificates which can be later used for authentication
 */

public interface CertificateGrantTypeClient extends ResourceClient<CertificateGrantType> {

    /**
     * Get a certificate grant type with specified identifiers.
     *
     * @param subjectId      Identifies the subject to whom grant type belongs.
     * @param grantTypeId Identifies the grant type that needs to be retrieved.
     * @param httpContext the HTTP context. This context will determine the origin of the request for a certain user.
     * This also implies that whatever data necessary to complete this request on behalf of a certain user is present.
     * @return requested grant type.
     */
    
    @Nonnull
    public CheckedFuture<CertificateGrantType, ServiceException> get(@Nonnull @NotEmpty String subjectId,
                                                                     @Nonnull @NotEmpty String grantTypeId,
                                                                     @Nonnull HttpContext httpContext);

    /**
     * Search all certificate grant types for a subject
     * 
     * @param subjectId Identifies the subject to whom grant type belongs.
     * @param searchCriteria The map of search criteria.
     * @param sortCriteria The list of sort criteria.
     * @param page The page structure.
     * @param context the HTTP context. This context will determine the origin of the request for a certain user.
     * This also implies that whatever data necessary to complete this request on behalf of a certain user is present.
     * @return the list of found certificate grant type for a subject.
     */
    
    @Nonnull
    public CheckedFuture<List<CertificateGrantType>, ServiceException> search(@Nonnull @NotEmpty String subjectId,
                                                                              @Nonnull Multimap<String, String> searchCriteria,
                                                                              @Nonnull SortCriteria sortCriteria,
                                                                              @Nonnull Page page,
                                                                              @Nonnull HttpContext context);
    /**
     * Adds a certificate grant to a subject.
     * 
     * @param subjectId Identifies the subject to whom grant type belongs.
     * @param certificateGrantType The certificate grant type to add.
     * @param httpContext the HTTP context. This context will determine the origin of the request for a certain user.
     * This also implies that whatever data necessary to complete this request on behalf of a certain user is present.
     * @return the added certificate grant type.
     */
    
    @Nonnull
    public CheckedFuture<CertificateGrantType, ServiceException> add(@Nonnull @NotEmpty String subjectId,
                                                                     @Nonnull CertificateGrantType certificateGrantType,
                                                                     @Nonnull HttpContext httpContext);
    /**
     * Delete a certificate grant type with specified identifiers.
     *
     * @param subjectId      Identifies the subject to whom grant type belongs.
     * @param grantTypeId Identifies the grant type that needs to be deleted.
     * @param httpContext the HTTP context. This context will determine the origin of the request for a certain user.
     * This also implies that whatever data necessary to complete this request on behalf of a certain user is present.
     * @return deleted grant type.
     */
    
    @Nonnull
    public CheckedFuture<CertificateGrantType, ServiceException> delete(@Nonnull @NotEmpty String subjectId,
                                                                        @Nonnull @NotEmpty String grantTypeId,
                                                                        @Nonnull HttpContext httpContext);
}
