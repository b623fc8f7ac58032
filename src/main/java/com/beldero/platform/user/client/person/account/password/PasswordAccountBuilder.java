/*
 * Builds a PasswordAccountClientImpl. Base settings are copied by populateBaseBuilder. One
 * template, {serviceBaseUrl}/persons/{id}/accounts/password, is then built and set on the client,
 * so both reads and writes address the account through the owning person's id. Template syntax
 * errors become ClientException.
 */
package com.beldero.platform.user.client.person.account.password;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.platform.user.core.person.account.password.io.json.PasswordAccountJsonConstants;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.damnhandy.uri.template.UriTemplateBuilder;
import com.google.common.net.MediaType;

public final class PasswordAccountBuilder extends BaseResourceClientBuilder<PasswordAccountBuilder, PasswordAccountClientImpl> {

	/**
	 * The template below writes "/persons" itself instead of using this value.
	 */
	private static final String RESOURCE_COLLECTION_PATH = "/";

	protected String getResourceCollectionPath() {
		return RESOURCE_COLLECTION_PATH;
	}

	protected MediaType getResourceRepresentation() {
		return PasswordAccountJsonConstants.PASSWORD_ACCOUNT_V1_MEDIA_TYPE;
	}
	
	@Override
	public PasswordAccountClientImpl build() {

		final PasswordAccountClientImpl passwordClient = populateBaseBuilder(new PasswordAccountClientImpl());

		final UriTemplate uriTemplate;
		try {
			
			//	e.g. {serviceBaseUrl}/persons/{id}/accounts/password
			uriTemplate = UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal("/persons")
		              .path(UriTemplateBuilder.var("id")).literal("/accounts/password").build();
			// The setter is package-private, so only code in this package, such as this builder,
			// can supply the template.
			passwordClient.setPasswordAccountUriTemplate(uriTemplate);
		} catch (MalformedUriTemplateException ex) {
			throw new ClientException("Error occurred while expanding URL template.");
		}
		return passwordClient;
	}

}
