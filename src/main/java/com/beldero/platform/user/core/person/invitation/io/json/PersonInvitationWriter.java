/*
 * Builds the JSON form of a PersonInvitation. It starts from the builder the base realm-scoped
 * writer returns, then adds the email, the three resource references and the invitation code. Null
 * values are left out, so the output holds only the fields that are set. isWritable decides by
 * media type alone.
 */
package com.beldero.platform.user.core.person.invitation.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.platform.user.core.person.PersonJsonSupport;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.beldero.platform.user.core.person.invitation.PersonInvitation;
import com.google.common.net.MediaType;

import javax.json.JsonObjectBuilder;

public class PersonInvitationWriter extends
        AbstractRealmScopedResourceWriter<PersonInvitation> {

    /** {@inheritDoc} */
    @Override
    @Nonnull
    protected final JsonObjectBuilder writeResource(
            @Nonnull MediaType inMediaType,
            @Nonnull PersonInvitation inPersonInvitation) {
        JsonObjectBuilder builder = super.writeResource(inMediaType,
                inPersonInvitation);

        // The email key is added only for a non-null value; the invitation code at the end is
        // handled the same way.
        JsonpSupport.addPropertyIfNonnullValue(builder,
                PersonInvitationConstants.EMAIL_PROP,
                inPersonInvitation.getEmail());

        // Each reference is written only when present, so a missing invitor, invitee or target
        // organization produces no key at all.
        if (inPersonInvitation.getInvitor() != null) {
            writeResourceReference(PersonInvitationConstants.INVITOR_PROP,
                    inPersonInvitation.getInvitor(), builder);
        }

        if (inPersonInvitation.getInvitee() != null) {
            writeResourceReference(PersonInvitationConstants.INVITEE_PROP,
                    inPersonInvitation.getInvitee(), builder);
        }

        if (inPersonInvitation.getTargetOrganization() != null) {
            writeResourceReference(PersonInvitationConstants.TARGET_ORG_PROP,
                    inPersonInvitation.getTargetOrganization(), builder);
        }

        JsonpSupport.addPropertyIfNonnullValue(builder,
                PersonInvitationConstants.INVITATION_CODE_PROP,
                inPersonInvitation.getInvitationCode());

        return builder;
    }

    /** {@inheritDoc} */
    @Nonnull
    public final Class<PersonInvitation> getResourceType() {
        return PersonInvitation.class;
    }

    /** {@inheritDoc} */
    public final boolean isWritable(
            @Nonnull Class inWriteResourceType,
            @Nonnull MediaType inMediaType) {
        // The resource class argument is not consulted; only the invitation media type makes this
        // writer apply.
        return PersonJsonSupport.isMediaTypeSame(SupportedMediaType.PERSON_INVITATION_MT,
                inMediaType);
    }
}
