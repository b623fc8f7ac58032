/*
 * Reads and writes one person's password account over HTTP. persist(personId, …) and get(id, …)
 * both expand the one shared template with the person id. persist sends a PUT carrying the account
 * through executeWithBody. get first checks the local cache and otherwise issues a GET through
 * execute. Every other ResourceClient operation throws UnsupportedOperationException.
 */
package com.beldero.platform.user.client.person.account.password;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.client.CachingFutureCallback;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.account.password.PasswordAccount;
import com.beldero.platform.user.core.person.account.password.io.json.PasswordAccountJsonConstants;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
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

public final class PasswordAccountClientImpl extends BaseResourceClient<PasswordAccount> implements PasswordAccountClient {
	private final Logger                log  = LoggerFactory.getLogger(PasswordAccountClientImpl.class);
	/**
	 * Injected by PasswordAccountBuilder and shared by all calls on this instance.
	 */
	private UriTemplate passwordAccountUriTemplate;

	void setPasswordAccountUriTemplate(@Nonnull UriTemplate uriTemplate) {
		this.passwordAccountUriTemplate = uriTemplate;
	}

	/**
	 * set() changes the shared template, so set and expand run under its lock. Otherwise a
	 * concurrent call could expand another caller's id. E.g. id "p1" gives
	 * {serviceBaseUrl}/persons/p1/accounts/password.
	 */
	private String expandPasswordAccountUri(String id) throws VariableExpansionException {
		synchronized (passwordAccountUriTemplate) {
			return passwordAccountUriTemplate.set("id", id).expand();
		}
	}

	@Override
	public CheckedFuture<PasswordAccount, ServiceException> persist(@Nonnull @NotEmpty String personId, @Nonnull PasswordAccount passwordAccount, @Nonnull HttpContext httpContext) {
		try {
			// The URL comes from personId, not from the account object; the account is only the
			// request body.
			return executeWithBody(new HttpPut(expandPasswordAccountUri(personId)),
					PasswordAccountJsonConstants.PASSWORD_ACCOUNT_V1_MEDIA_TYPE, passwordAccount, httpContext);
		} catch (VariableExpansionException ex) {
			log.error("Error occurred while expanding URL template.", ex);
			throw new ClientException("Error occurred while expanding URL template.");
		}
	}

	@Override
	public CheckedFuture<PasswordAccount, ServiceException> get(@Nonnull String id, @Nonnull HttpContext httpContext) {
		// The key depends only on the id, e.g. "get-by-id-p1". A cached entry is therefore
		// returned whatever httpContext is passed.
		String cacheKey = String.format("get-by-id-%s", id);
		PasswordAccount cached = getLocalCache().getIfPresent(cacheKey);

        // A cache hit returns a future that is already complete and makes no HTTP call; an
        // accepted persist through this client clears the cache.
        if (cached != null) {
            log.debug("Found active cache for key {}; using it.", cacheKey);
            return Futures.immediateCheckedFuture(cached);
        }

        try {
            String url = expandPasswordAccountUri(id);
            CheckedFuture<PasswordAccount,ServiceException> f = execute(new HttpGet(url), PasswordAccountJsonConstants.PASSWORD_ACCOUNT_V1_MEDIA_TYPE, httpContext);
            // Futures.addCallback runs the CachingFutureCallback, built with the same cache and
            // key checked above, once the request completes.
            Futures.addCallback(f, new CachingFutureCallback<PasswordAccount>(getLocalCache(), cacheKey));
            return f;
        } catch (VariableExpansionException ex) {
        	log.error("Error occurred while expanding URL template.", ex);
			throw new ClientException("Error occurred while expanding URL template.");
        }
	}

	@Override
	public CheckedFuture<PasswordAccount, ServiceException> add(PasswordAccount resource, HttpContext httpContext) {
		// Password accounts are only written through persist with a person id.
		throw new UnsupportedOperationException();
	}

	@Override
	public CheckedFuture<PasswordAccount, ServiceException> delete(String id, HttpContext httpContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CheckedFuture<PasswordAccount, ServiceException> get(PasswordAccount resource, HttpContext httpContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CheckedFuture<List<PasswordAccount>, ServiceException> search(Multimap<String, String> searchCriteria, SortCriteria sortCriteria,
			Page page, HttpContext httpContext) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The inherited single-argument persist is rejected because it has no person id to build the
	 * URL.
	 */
	@Override
	public CheckedFuture<PasswordAccount, ServiceException> persist(PasswordAccount resource, HttpContext httpContext) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This extra search overload is rejected as well.
	 */
	public CheckedFuture<List<PasswordAccount>, ServiceException> search(Multimap<String, String> searchCriteria, SortCriteria sortCriteria,
			Page page, HttpContext httpContext, MediaType mediaType, String searchResourcesEndPoint) {
		throw new UnsupportedOperationException();
	}

}
