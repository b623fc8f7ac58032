package com.beldero.platform.user.client.person;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.io.json.PersonReader;
import com.beldero.platform.user.core.person.io.json.PersonWriter;

/**
 * {@link BaseResourceClientFactory} for {@link PersonClient}s.
 */
public class PersonClientFactory extends BaseResourceClientFactory<PersonClientBuilder, PersonClientImpl> {

	/**
	 * Create a new {@link PersonClientFactory} for the given service base URL.
	 * @param serviceUrl  The base URL of the service to connect to. Must not be {@code null} or empty.
	 */
	public PersonClientFactory(@Nonnull @NotEmpty String serviceUrl) {
		super(serviceUrl);
	}

	/**
	 * Each client gets a fresh builder, so readers and writers added below never pile up across
	 * clients.
	 */
	@Override
	@Nonnull
	protected final PersonClientBuilder newBuilder() {
		return new PersonClientBuilder();
	}

	@Override
	@Nonnull
	protected final PersonClientImpl buildResourceClient(@Nonnull PersonClientBuilder builder) {
		//	Add entity handlers for the person entity type and for error entity types...
		builder.addEntityReader(new HttpServiceErrorReader()).addEntityReader(new PersonReader());
		// Error readers and writers come first in each chain, next to the person handlers, so that
		// service error bodies can be read as well as person entities.
		builder.addEntityWriter(new HttpServiceErrorWriter()).addEntityWriter(new PersonWriter());
		//	Build the client instance.
		return builder.build();
	}

}
