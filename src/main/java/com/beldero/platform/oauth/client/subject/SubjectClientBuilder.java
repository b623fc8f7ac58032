/*
 * Configures subject resource clients: the collection path and media type fixed here feed the base
 * builder, and build returns a new SubjectClientImpl set up by populateBaseBuilder.
 */
package com.beldero.platform.oauth.client.subject;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.oauth.core.SupportedMediaType;
import com.google.common.net.MediaType;

public class SubjectClientBuilder extends BaseResourceClientBuilder<SubjectClientBuilder, SubjectClientImpl> {
	private final static String RESOURCE_COLLECTION_PATH = "/subjects";
	/**
	 * Parsed once when the class loads; an unparseable value would make MediaType.parse throw and
	 * the class fail to initialise.
	 */
	private final static MediaType MEDIA_TYPE = MediaType.parse(SupportedMediaType.SUBJECT_MT.value());

	@Nonnull
	@Override
	protected @NotEmpty String getResourceCollectionPath() {
		return RESOURCE_COLLECTION_PATH;
	}

	@Override
	@Nonnull
	protected MediaType getResourceRepresentation() {
		return MEDIA_TYPE;
	}

	@Override
	@Nonnull
	public SubjectClientImpl build() {
		return populateBaseBuilder(new SubjectClientImpl());
	}
}
