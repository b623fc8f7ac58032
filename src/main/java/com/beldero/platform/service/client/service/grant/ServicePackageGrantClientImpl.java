/*
 * Client for service package grants addressed by person or by organization. The builder supplies
 * five URI templates through the setters; each grant call expands a fresh copy with the given ids,
 * then sends a GET or a PUT with the grant media type through the base client's execute methods.
 * Single-grant reads and person or organization searches look in the shared local cache first and,
 * on a miss, register a CachingFutureCallback under the same key. Assignment sends a grant body
 * with version 1. Of the generic ResourceClient operations, add, delete, persist and both get
 * overloads throw UnsupportedOperationException, while search targets <base>/grants.
 */
package com.beldero.platform.service.client.service.grant;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.CachingFutureCallback;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.beldero.platform.service.core.service.grant.ServicePackageGrant;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;
import com.google.common.util.concurrent.Futures;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service package grant client impl that uses the {@link BaseResourceClient} impl for the client implementation
 * 
 * 
 */
public class ServicePackageGrantClientImpl extends BaseResourceClient<ServicePackageGrant> implements ServicePackageGrantClient
{

    /**
     * Media type to be used for ServicePackageGrant
     */
    static final MediaType SERVICE_PACKAGE_GRANT_MT = MediaType.parse(SupportedMediaType.SERVICE_PACKAGE_GRANT_MT.value());

    /**
     * Person Grantee Type value
     */
    static final String GRANTEE_TYPE_PERSON = "person";

    /**
     * Organization Grantee Type value
     */
    static final String GRANTEE_TYPE_ORGANIZATION = "organization";

    /**
     * Service Package Type
     */
    static final String SERVICE_PACKAGE_TYPE = "servicePackage";

    private final Logger log = LoggerFactory.getLogger(ServicePackageGrantClientImpl.class);

    /**
     * URL template for person package grants, based on base URL
     */
    private UriTemplate personPackageGrantsCollectionUriTemplate;

    /**
     * URL template for organization package grants, based on base URL
     */
    private UriTemplate organizationPackageGrantsCollectionUriTemplate;

    /**
     * URL template for person package grant
     */
    private UriTemplate personPackageGrantUriTemplate;

    /**
     * URL template for organization package grant
     */
    private UriTemplate organizationPackageGrantUriTemplate;

    /**
     * URL template for ServicePackageGrant Collection URI
     */
    private UriTemplate packageGrantCollectionUriTemplate;

    /**
     * Shared by the person and organization searches. It looks up the cache key first, and a hit
     * returns an already completed future without sending a request. On a miss it sends a GET to
     * the URL that getEndpointWithQueryParams derives from the endpoint, criteria, sort and page,
     * and registers a CachingFutureCallback under the same key.
     */
    private CheckedFuture<Iterable<ServicePackageGrant>, ServiceException> searchServicePackageGrants(@Nonnull Multimap<String, String> searchCriteria,
            @Nonnull SortCriteria sortCriteria, @Nonnull Page page, final HttpContext httpContext, final MediaType mediaType,
            final String searchResourcesEndPoint)
    {
        // The key includes the endpoint, so the lists of different persons and organizations stay
        // apart although their criteria are empty.
        String cacheKey = searchResourcesEndPoint + "-" + buildSearchKey(searchCriteria, sortCriteria, page);
        Iterable<ServicePackageGrant> cachedResult = getLocalCache().getIfPresent(cacheKey);
        if (null != cachedResult)
        {
            log.debug("Found active cache for key {}; using it.", cacheKey);
            return Futures.immediateCheckedFuture(cachedResult);
        }
        String endpointWithQueryParams = getEndpointWithQueryParams(searchCriteria, sortCriteria, page, searchResourcesEndPoint);
        CheckedFuture<Iterable<ServicePackageGrant>, ServiceException> futureResult = this.<Iterable<ServicePackageGrant>> execute(new HttpGet(endpointWithQueryParams), mediaType,
                httpContext);
        // The caller gets the future returned by execute itself, not a wrapped one.
        Futures.addCallback(futureResult, new CachingFutureCallback<>(getLocalCache(), cacheKey));
        return futureResult;
    }

    /**
     * Package-private, set by ServicePackageGrantClientBuilder.build. Until the setters run, the
     * template fields are null and the grant methods fail on getTemplate().
     */
    void setOrganizationPackageGrantsCollectionUriTemplate(@Nonnull final UriTemplate template)
    {
        this.organizationPackageGrantsCollectionUriTemplate = template;
    }

    void setPersonPackageGrantsCollectionUriTemplate(@Nonnull final UriTemplate template)
    {
        this.personPackageGrantsCollectionUriTemplate = template;
    }

    void setOrganizationPackageGrantUriTemplate(@Nonnull final UriTemplate template)
    {
        organizationPackageGrantUriTemplate = template;
    }

    void setPersonPackageGrantUriTemplate(@Nonnull final UriTemplate template)
    {
        personPackageGrantUriTemplate = template;
    }

    /**
     * Public, unlike the other setters, so the template used by search can also be replaced from
     * outside this package.
     */
    public void setPackageGrantCollectionUriTemplate(UriTemplate template)
    {
        packageGrantCollectionUriTemplate = template;
    }

    @Override
    @Nonnull
    public CheckedFuture<Iterable<ServicePackageGrant>, ServiceException> searchPersonGrants(@Nonnull @NotEmpty final String personId,
            @Nonnull final HttpContext httpContext, @Nonnull Page page)
    {
        try
        {
            // A fresh UriTemplate is parsed from the stored template string on each call, because
            // set stores values on the instance; expanding the shared field directly would leave
            // one caller's personId in it for the next call. With personId p1 the URL is
            // <base>/persons/p1/packages.
            String url = UriTemplate.fromTemplate(personPackageGrantsCollectionUriTemplate.getTemplate()).set("personId", personId).expand();
            // With empty criteria and SortCriteria.NONE, the person is chosen by the path alone,
            // and only the page can vary the request beyond it.
            Multimap<String, String> searchCriteria = ArrayListMultimap.create();
            return searchServicePackageGrants(searchCriteria, SortCriteria.NONE, page, httpContext, SERVICE_PACKAGE_GRANT_MT, url);
        }
        catch (VariableExpansionException e)
        {
            log.error("Error occurred while expanding URL template.", e);
            // ClientException is unchecked and is thrown at call time, not delivered through the
            // returned future.
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<Iterable<ServicePackageGrant>, ServiceException> searchOrganizationGrants(@Nonnull @NotEmpty final String organizationId,
            @Nonnull final HttpContext httpContext, @Nonnull Page page)
    {
        try
        {
            // Mirrors searchPersonGrants with the organization template; organizationId o7 gives
            // <base>/organizations/o7/packages.
            String url = UriTemplate.fromTemplate(organizationPackageGrantsCollectionUriTemplate.getTemplate()).set("organizationId", organizationId).expand();
            Multimap<String, String> searchCriteria = ArrayListMultimap.create();
            return searchServicePackageGrants(searchCriteria, SortCriteria.NONE, page, httpContext, SERVICE_PACKAGE_GRANT_MT, url);
        }
        catch (VariableExpansionException e)
        {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<ServicePackageGrant, ServiceException> getPersonGrant(@Nonnull @NotEmpty final String personId, @Nonnull @NotEmpty final String packageId,
            @Nonnull final HttpContext httpContext)
    {

        // The key is made from the raw ids: p1 and k9 give get-by-id-personId:p1-packageId:k9. The
        // get-by-id prefix keeps it apart from search keys, which start with an endpoint URL.
        String cacheKey = String.format("get-by-id-personId:%s-packageId:%s", personId, packageId);
        // The lookup runs before the URL is expanded, so a hit returns a completed future without
        // touching the templates or the network.
        ServicePackageGrant cachedResult = getLocalCache().getIfPresent(cacheKey);
        if (null != cachedResult)
        {
            log.debug("Found active cache for key {}; using it.", cacheKey);
            return Futures.immediateCheckedFuture(cachedResult);
        }

        try
        {
            // Both variables are set on a fresh template copy, giving
            // <base>/persons/p1/packages/k9.
            String url = UriTemplate.fromTemplate(personPackageGrantUriTemplate.getTemplate()).set("personId", personId).set("packageId", packageId).expand();
            CheckedFuture<ServicePackageGrant, ServiceException> futureResult = this.<ServicePackageGrant> execute(new HttpGet(url), SERVICE_PACKAGE_GRANT_MT,
                    httpContext);
            // Registered under the same key that was looked up above, so a later getPersonGrant
            // for the same pair can be answered from the cache.
            Futures.addCallback(futureResult, new CachingFutureCallback<>(getLocalCache(), cacheKey));
            return futureResult;

        }
        catch (VariableExpansionException e)
        {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<ServicePackageGrant, ServiceException> getOrganizationGrant(@Nonnull @NotEmpty final String organizationId, @Nonnull @NotEmpty final String packageId,
            @Nonnull final HttpContext httpContext)
    {

        // Organization keys use an organizationId label, so a person and an organization with the
        // same id never share an entry.
        String cacheKey = String.format("get-by-id-organizationId:%s-packageId:%s", organizationId, packageId);
        ServicePackageGrant cachedResult = getLocalCache().getIfPresent(cacheKey);
        if (null != cachedResult)
        {
            log.debug("Found active cache for key {}; using it.", cacheKey);
            return Futures.immediateCheckedFuture(cachedResult);
        }

        try
        {
            // organizationId o7 and packageId k9 give <base>/organizations/o7/packages/k9.
            String url = UriTemplate.fromTemplate(organizationPackageGrantUriTemplate.getTemplate()).set("organizationId", organizationId).set("packageId", packageId).expand();
            CheckedFuture<ServicePackageGrant, ServiceException> futureResult = this.<ServicePackageGrant> execute(new HttpGet(url), SERVICE_PACKAGE_GRANT_MT,
                    httpContext);
            Futures.addCallback(futureResult, new CachingFutureCallback<>(getLocalCache(), cacheKey));
            return futureResult;
        }
        catch (VariableExpansionException e)
        {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<ServicePackageGrant, ServiceException> assignPersonGrant(@Nonnull @NotEmpty final String personId, @Nonnull @NotEmpty final String packageId,
            @Nonnull final HttpContext httpContext)
    {
        try
        {
            // The body names the person as grantee with type person and the package with type
            // servicePackage, and it always carries version 1, whatever grant may already exist.
            ServicePackageGrant grant = new ServicePackageGrant().setGrantee(new ResourceReference(personId, GRANTEE_TYPE_PERSON)).setServicePackage(
                    new ResourceReference(packageId, SERVICE_PACKAGE_TYPE)).setVersion(1L);
            // The ids in the body and in the URL come from the same arguments, so they always
            // agree.
            String url = UriTemplate.fromTemplate(personPackageGrantUriTemplate.getTemplate()).set("personId", personId).set("packageId", packageId).expand();
            // PUT to the same URL that getPersonGrant reads. Once the PUT is accepted the base
            // client clears its cache, so a later get asks the service again.
            return this.<ServicePackageGrant> executeWithBody(new HttpPut(url), SERVICE_PACKAGE_GRANT_MT, grant, httpContext);
        }
        catch (VariableExpansionException e)
        {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    @Override
    @Nonnull
    public CheckedFuture<ServicePackageGrant, ServiceException> assignOrganizationGrant(@Nonnull @NotEmpty final String organizationId,
            @Nonnull @NotEmpty final String packageId, @Nonnull final HttpContext httpContext)
    {
        try
        {
            // Same body shape as assignPersonGrant, with the organization as grantee of type
            // organization and version 1.
            ServicePackageGrant grant = new ServicePackageGrant().setGrantee(new ResourceReference(organizationId, GRANTEE_TYPE_ORGANIZATION)).setServicePackage(
                    new ResourceReference(packageId, SERVICE_PACKAGE_TYPE)).setVersion(1L);
            String url = UriTemplate.fromTemplate(organizationPackageGrantUriTemplate.getTemplate()).set("organizationId", organizationId).set("packageId", packageId).expand();
            // PUT goes to the organization grant URL; once it is accepted the base client clears
            // its cache.
            return this.<ServicePackageGrant> executeWithBody(new HttpPut(url), SERVICE_PACKAGE_GRANT_MT, grant, httpContext);
        }
        catch (VariableExpansionException e)
        {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
    }

    /**
     * add, both get overloads, persist and delete all throw UnsupportedOperationException at call
     * time; in this client, grants are reached only through the person and organization methods
     * and search.
     */
    @Override
    public CheckedFuture<ServicePackageGrant, ServiceException> add(ServicePackageGrant resource, HttpContext httpContext)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckedFuture<ServicePackageGrant, ServiceException> delete(String id, HttpContext httpContext)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Both get overloads refuse, even though getPersonGrant and getOrganizationGrant each return a
     * single grant.
     */
    @Override
    public CheckedFuture<ServicePackageGrant, ServiceException> get(ServicePackageGrant resource, HttpContext httpContext)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckedFuture<ServicePackageGrant, ServiceException> get(String id, HttpContext httpContext)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckedFuture<ServicePackageGrant, ServiceException> persist(ServicePackageGrant resource, HttpContext httpContext)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Expands the stored /grants template directly, which works because it has no variables, and
     * delegates with the grant media type, so the query goes to <base>/grants.
     */
    @Override
    public CheckedFuture<List<ServicePackageGrant>, ServiceException> search(Multimap<String, String> searchCriteria, SortCriteria sortCriteria, Page page, HttpContext httpContext)
    {
        String url = null;
        try
        {
            url = packageGrantCollectionUriTemplate.expand();
        }
        catch (VariableExpansionException e)
        {
            log.error("Error occurred while expanding URL template.", e);
            throw new ClientException("Error occurred while expanding URL template.");
        }
        // Unlike searchPersonGrants, this path does no cache lookup in this class; any caching is
        // left to the base search.
        return search(searchCriteria, sortCriteria, page, httpContext, SERVICE_PACKAGE_GRANT_MT, url);
    }

    /**
     * Passes every argument unchanged to BaseResourceClient.search; the four-argument overload
     * above reaches the base search through it.
     */
    @Override
    public CheckedFuture<List<ServicePackageGrant>, ServiceException> search(Multimap<String, String> searchCriteria, SortCriteria sortCriteria, Page page, HttpContext httpContext,
            MediaType mediaType, String searchResourcesEndPoint)
    {
        return super.search(searchCriteria, sortCriteria, page, httpContext, mediaType, searchResourcesEndPoint);
    }

}
