/*
 * Holds the JSON property names used by the invitation reader and writer in this package; the
 * fields are package-private, and the private constructor keeps the class from being instantiated.
 */
package com.beldero.platform.user.core.person.invitation.io.json;

public final class PersonInvitationConstants {
	final static String EMAIL_PROP = "email"; //$NON-NLS-1$;
	final static String INVITOR_PROP = "invitor"; //$NON-NLS-1$;
	final static String INVITEE_PROP = "invitee"; //$NON-NLS-1$;
	final static String TARGET_ORG_PROP = "targetOrganization"; //$NON-NLS-1$;
	final static String INVITATION_CODE_PROP = "invitationCode"; //$NON-NLS-1$;

	final static String ID_PROP = "id"; //$NON-NLS-1$;
	final static String TYPE_PROP = "type"; //$NON-NLS-1$;

	private PersonInvitationConstants() {
	}
}
