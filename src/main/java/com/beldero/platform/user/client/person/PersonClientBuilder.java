/*
 * Builds a PersonClientImpl whose task commands are sent to URLs under the person collection.
 * populateBaseBuilder first copies the shared base settings onto a new client. build() then makes
 * three URI templates from the service base URL, one per task, each ending in a personId query
 * variable. It hands them to the client through its setters. Template syntax errors surface as an
 * unchecked ClientException, so build() declares no checked exception.
 */
package com.beldero.platform.user.client.person;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.google.common.net.MediaType;

/**
 * Builder for {@link PersonClient} instances.
 */
public final class PersonClientBuilder extends BaseResourceClientBuilder<PersonClientBuilder, PersonClientImpl> {

	//	The path fragment for the person resource.
	private static final String  RESOURCE_COLLECTION_PATH    = "/persons";
	/**
	 * The query variable name; it has to equal the name PersonClientImpl sets before expanding, or
	 * the id would not reach the query.
	 */
	private static final String  PERSON_ID                   = "personId";


	protected String getResourceCollectionPath() {
		return RESOURCE_COLLECTION_PATH;
	}

	protected MediaType getResourceRepresentation() {
		// Guava's MediaType.parse throws IllegalArgumentException if the supported person value is
		// not a valid media type string.
		return MediaType.parse(SupportedMediaType.PERSON_MT.value());
	}

	@Override
	public PersonClientImpl build() {
		//	Construct the person client instance.
		final PersonClientImpl personClient = populateBaseBuilder(new PersonClientImpl());

		//	URI templates used to post activate, suspend or unsuspend commands to a person.
		//	Adds /tasks/{task} to the end of the collection URI.
		//	e.g. {serviceBaseUrl}/persons/tasks/activate?personId={personId}
		final UriTemplate activateUriTemplate;
		final UriTemplate suspendUriTemplate;
		final UriTemplate unsuspendUriTemplate;

		try {
			activateUriTemplate   = UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal(getResourceCollectionPath()).literal("/tasks/activate").query(PERSON_ID).build();
			suspendUriTemplate   = UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal(getResourceCollectionPath()).literal("/tasks/suspend").query(PERSON_ID).build();
			unsuspendUriTemplate = UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal(getResourceCollectionPath()).literal("/tasks/unsuspend").query(PERSON_ID).build();
			
		} catch (MalformedUriTemplateException ex) {
			// Only the message of the template error is carried into the ClientException.
			throw new ClientException(ex.getMessage());
		}

		// The client's activate, suspend and unsuspend read these fields, so they must be set here
		// before the client is returned.
		personClient.setActivateEndpointTemplate(activateUriTemplate);
		personClient.setSuspendEndpointTemplate(suspendUriTemplate);
		personClient.setUnsuspendEndpointTemplate(unsuspendUriTemplate);

		return personClient;
	}

}
