/*
 * Carries out the PIN tasks over HTTP. validatePIN posts a Pin built from its arguments to a fixed
 * validate URI, while isExisting sends a GET to the existing URI with the id in its path.
 * PinClientBuilder sets both URI templates after construction, and they must be set before either
 * task runs. Search and add from the generic resource interface are rejected.
 */
package com.beldero.platform.authn.client.userpin;

import com.beldero.core.http.service.client.BaseResourceClient;
import com.beldero.core.http.service.core.Page;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.http.service.core.SortCriteria;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.authn.core.userpin.Pin;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.VariableExpansionException;
import com.google.common.collect.Multimap;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.CheckedFuture;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PinClientImpl extends BaseResourceClient<Pin> implements PinClient {
	private final Logger log = LoggerFactory.getLogger(PinClientImpl.class);

	/**
	 * Holds no variables, so every validatePIN call expands it to the same URI.
	 */
	private UriTemplate validateEndpointTemplate;
	/**
	 * Holds a single {id} variable, and this one instance is used by every isExisting call.
	 */
	private UriTemplate existingEndpointTemplate;
	/** The validation answer {"isCorrect": bool} that both tasks read into their Boolean. */
	private static final MediaType PIN_VALIDATION_TYPE = MediaType.parse(SupportedMediaType.PIN_VALIDATION_MT.value());

	
	@Override
	public CheckedFuture<Boolean, ServiceException> validatePIN(
			@Nonnull @NotEmpty String id, 
			@Nonnull @NotEmpty String pin,
			@Nonnull @NotEmpty String requestor,
			@Nonnull HttpContext httpContext) {		
			// Logs the id and requestor but not the PIN itself.
			log.debug("validatePIN | id: {}, requester:{}.", new Object[] {id, requestor});
			
			// The arguments travel in the request body as a Pin, with the requestor stored as its
			// creator.
			Pin pinObject = new Pin();
			pinObject.setId(id);
			pinObject.setPin(pin);
			pinObject.setCreator(requestor);
			final MediaType MEDIA_PIN_TYPE = MediaType.parse(SupportedMediaType.PIN_MT.value());
			
			try {
				// Declares the Pin media type without its parameters for the body and asks for the
				// validation type in the reply, which the factory's reader turns into the Boolean.
				return executeWithBody(new HttpPost(this.validateEndpointTemplate.expand()),
						MEDIA_PIN_TYPE.withoutParameters(), PIN_VALIDATION_TYPE, pinObject, httpContext);
			}
			catch(VariableExpansionException ex){				
				ex.printStackTrace();
				return null;
			}	
	}

	@Override
	public CheckedFuture<Boolean, ServiceException> isExisting(
			@Nonnull @NotEmpty String id,@Nonnull HttpContext httpContext) {
		log.debug("isExisting | id: {}.",id);
		try {
			// Sets "id" on the shared template instance; setting and expanding are done under the
			// template's lock so concurrent calls on one client each expand their own id.
			final String existingUri;
			synchronized (this.existingEndpointTemplate) {
				existingUri = this.existingEndpointTemplate.set("id", id).expand();
			}
			// Sends a GET with no body, and the Boolean comes from the reply in the validation
			// media type.
			return  
					execute(
							new HttpGet(existingUri),
							PIN_VALIDATION_TYPE, httpContext);
		} catch (VariableExpansionException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public UriTemplate getValidateEndpointTemplate() {
		return this.validateEndpointTemplate;
	}

	/**
	 * Called by PinClientBuilder.build() with a template that has no variables.
	 */
	public void setValidateEndpointTemplate(UriTemplate newValidateEndpointTemplate) {
		this.validateEndpointTemplate = newValidateEndpointTemplate;
	}

	public UriTemplate getExistingEndpointTemplate() {
		return this.existingEndpointTemplate;
	}

	public void setExistingEndpointTemplate(UriTemplate newExistingEndpointTemplate) {
		this.existingEndpointTemplate = newExistingEndpointTemplate;
	}

	@Override
	public CheckedFuture<List<Pin>, ServiceException> search(Multimap<String, String> searchCriteria,
			SortCriteria sortCriteria, Page page, HttpContext httpContext) {
		// Not supported by this client
		throw new UnsupportedOperationException();
	}

	@Override
	public CheckedFuture<Pin, ServiceException> add(Pin resource, HttpContext httpContext) {
		// Not supported by this client
		throw new UnsupportedOperationException();
	}
}
