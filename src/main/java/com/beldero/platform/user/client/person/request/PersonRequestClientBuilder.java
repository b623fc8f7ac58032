/*
 * Configures and builds person request clients for the /requests collection, using the
 * person-request media type. build() creates the client through populateBaseBuilder, assembles the
 * approve endpoint template in one builder chain and passes it to the client's package-private
 * setter, which approve() needs before use.
 */
package com.beldero.platform.user.client.person.request;

import com.beldero.core.http.service.client.BaseResourceClientBuilder;
import com.beldero.core.http.service.client.ClientException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.damnhandy.uri.template.MalformedUriTemplateException;
import com.damnhandy.uri.template.UriTemplate;
import com.google.common.net.MediaType;

/**
 * The Class PersonRequestClientBuilder.
 */
public class PersonRequestClientBuilder extends
    BaseResourceClientBuilder<PersonRequestClientBuilder, PersonRequestClientImpl> {
  /** The Constant RESOURCE_COLLECTION_PATH. */
  private static final String RESOURCE_COLLECTION_PATH = "/requests";

  /*
   * (non-Javadoc)
   *
   * @see com.beldero.core.http.service.client.BaseResourceClientBuilder#getResourceCollectionPath
   * ()
   */
  /** {@inheritDoc} */
  @Override
  @Nonnull
  @NotEmpty
  protected final String getResourceCollectionPath() {
    return RESOURCE_COLLECTION_PATH;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.beldero.core.http.service.client.BaseResourceClientBuilder#getResourceRepresentation
   * ()
   */
  /** {@inheritDoc} */
  @Override
  @Nonnull
  protected final MediaType getResourceRepresentation() {
    // MediaType.parse throws IllegalArgumentException if the enum's value is not a valid media
    // type.
    return MediaType.parse(SupportedMediaType.PERSON_REQUEST_MT.value());
  }

  /** {@inheritDoc} */
  @Nonnull
  @Override
  public final PersonRequestClientImpl build() {
    final PersonRequestClientImpl client = populateBaseBuilder(new PersonRequestClientImpl());

    final UriTemplate personRequestApproveUriTemplate;
    try {
      // For base URL B this yields the template B/requests/tasks/approve{?requestId}, and
      // requestId r9 later expands to B/requests/tasks/approve?requestId=r9. Unlike the invitation
      // builder, nothing is expanded here, so only a malformed template can fail.
      personRequestApproveUriTemplate =
          UriTemplate.buildFromTemplate(getServiceBaseUrl()).literal(getResourceCollectionPath())
              .literal("/tasks/approve").query("requestId").build();
    } catch (final MalformedUriTemplateException mte) {
      throw new ClientException(mte.getMessage());
    }

    client.setPersonRequestApproveUriTemplate(personRequestApproveUriTemplate);

    return client;
  }
}
