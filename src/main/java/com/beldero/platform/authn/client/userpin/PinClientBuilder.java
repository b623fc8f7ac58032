/*
 * Builds PinClientImpl instances. The base builder fills in the common settings first, then
 * build() derives two task endpoints from the service base URL and gives them to the client as URI
 * templates. The collection path and the media type are supplied to the inherited builder logic,
 * while the validate and existing paths are used only inside build().
 */
package com.beldero.platform.authn.client.userpin;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.google.common.net.MediaType;

public final class PinClientBuilder extends
	BaseResourceClientBuilder<PinClientBuilder, PinClientImpl> {

	
	@Override
	protected String getResourceCollectionPath() {
		return "/authn/pins";
	}

	@Override
	protected MediaType getResourceRepresentation() {
		 return MediaType.parse(SupportedMediaType.PIN_MT.value());
	
	}

	protected String getValidatePath(){
		return "/authn/pins/tasks/validate";
	}
	
	protected String getExistingPath(){
		return "/authn/pins/tasks/existing";
	}
	
	

	@Override
	public PinClientImpl build() {
		PinClientImpl client = populateBaseBuilder(new PinClientImpl());
		try {
			// The base URL is parsed as a template and the fixed task path is appended literally,
			// giving base + /authn/pins/tasks/validate with no variables to fill.
			UriTemplate validateTemplate = UriTemplate.buildFromTemplate(this.getServiceBaseUrl()).literal(getValidatePath()).build();
			client.setValidateEndpointTemplate(validateTemplate);
			// Appends an {id} path segment that isExisting fills per call, so id 42 expands to
			// base + /authn/pins/tasks/existing/42.
			UriTemplate existingTemplate = UriTemplate.buildFromTemplate(this.getServiceBaseUrl()).literal(getExistingPath()).path(UriTemplateBuilder.var("id")).build();
			client.setExistingEndpointTemplate(existingTemplate);
			
		} 
		catch (MalformedUriTemplateException e) {
			// Wraps the checked template error in an unchecked one, since build() declares no
			// checked exceptions.
			throw new RuntimeException(e);
		}

		return client;
	}

}
