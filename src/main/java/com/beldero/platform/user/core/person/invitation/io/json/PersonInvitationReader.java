/*
 * Turns a JSON object into a PersonInvitation. The base realm-scoped reader handles the common
 * fields first, and readResource then copies the email and the invitor, invitee and
 * target-organization references onto the result. Every one of these fields is optional: a
 * property that is absent or empty leaves the matching field as the base reader left it.
 * isReadable limits the reader to the invitation media type.
 */
package com.beldero.platform.user.core.person.invitation.io.json;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.user.core.person.PersonJsonSupport;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.beldero.platform.user.core.person.invitation.PersonInvitation;
import com.google.common.net.MediaType;

import javax.json.JsonObject;
import javax.json.JsonString;

public class PersonInvitationReader extends AbstractRealmScopedResourceReader<PersonInvitation> {

	/** {@inheritDoc} */
	@Override
	@Nonnull
	protected final PersonInvitation createResource(@Nonnull MediaType inType) {
		return new PersonInvitation();
	}

	/** {@inheritDoc} */
	@Override
	@Nonnull
	protected final PersonInvitation readResource(
			@Nonnull MediaType inMediaType, @Nonnull JsonObject inSrc) {
		// The base reader runs first, so the invitation already has its shared fields set before
		// the invitation-specific ones are added.
		final PersonInvitation personInvitation = super.readResource(
				inMediaType, inSrc);

		JsonString emailJsonString = inSrc
				.getJsonString(PersonInvitationConstants.EMAIL_PROP);
		// An absent, null or empty email string is skipped rather than stored.
		if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(emailJsonString)) {
			personInvitation.setEmail(emailJsonString.getString());
		}

		ResourceReference invitorResourceReference = readResourceReference(inSrc
				.getJsonObject(PersonInvitationConstants.INVITOR_PROP));
		// A null result from readResourceReference leaves the field unset; the invitee and target
		// organization below follow the same pattern.
		if (invitorResourceReference != null) {
			personInvitation.setInvitor(invitorResourceReference);
		}

		ResourceReference inviteeResourceReference = readResourceReference(inSrc
				.getJsonObject(PersonInvitationConstants.INVITEE_PROP));
		if (inviteeResourceReference != null) {
			personInvitation.setInvitee(inviteeResourceReference);
		}

		ResourceReference targetOrgResourceReference = readResourceReference(inSrc
				.getJsonObject(PersonInvitationConstants.TARGET_ORG_PROP));
		if (targetOrgResourceReference != null) {
			personInvitation.setTargetOrganization(targetOrgResourceReference);
		}

		return personInvitation;
	}

	/** {@inheritDoc} */
	@Nonnull
	public final Class<PersonInvitation> getResourceType() {
		return PersonInvitation.class;
	}

	/** {@inheritDoc} */
	public final boolean isReadable(@Nonnull MediaType inMediaType) {
		// Accepts only media types that PersonJsonSupport treats as the same as the invitation
		// type.
		return PersonJsonSupport.isMediaTypeSame(SupportedMediaType.PERSON_INVITATION_MT,
				inMediaType);
	}
}
