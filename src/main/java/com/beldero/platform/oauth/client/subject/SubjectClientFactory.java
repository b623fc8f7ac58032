/*
 * Supplies the builder and finishes subject clients for the base factory. newBuilder gives a
 * SubjectClientBuilder, and buildResourceClient registers JSON readers and writers for Subject
 * bodies and for service error bodies before building.
 */
package com.beldero.platform.oauth.client.subject;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.oauth.core.subject.io.json.SubjectReader;
import com.beldero.platform.oauth.core.subject.io.json.SubjectWriter;

public class SubjectClientFactory extends BaseResourceClientFactory<SubjectClientBuilder, SubjectClientImpl> {
	public SubjectClientFactory(@Nonnull @NotEmpty String serviceUrl) {
		super(serviceUrl);
	}

	@Override
	protected SubjectClientBuilder newBuilder() {
		return new SubjectClientBuilder();
	}

	@Override
	protected SubjectClientImpl buildResourceClient(SubjectClientBuilder subjectClientBuilder) {
		// The error reader lets failure responses be read as well as Subject payloads, and
		// registration comes before build so the built client carries both.
		subjectClientBuilder.addEntityReader(new SubjectReader()).addEntityReader(new HttpServiceErrorReader());
		subjectClientBuilder.addEntityWriter(new SubjectWriter()).addEntityWriter(new HttpServiceErrorWriter());
		return subjectClientBuilder.build();
	}
}
