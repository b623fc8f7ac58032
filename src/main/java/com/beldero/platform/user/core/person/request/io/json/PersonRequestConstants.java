package com.beldero.platform.user.core.person.request.io.json;

/**
 * Constants associated with the PersonRequest JSON binding.
 */
public final class PersonRequestConstants {

	/**
	 * The 'registrant' property name.
	 */
	static final String REGISTRANT_PROP = "registrant";

	/**
	 * The 'justification' property name.
	 */
	static final String JUSTIFICATION_PROP = "justification";

	/**
	 * The 'servicePackageRequest' property name.
	 */
	static final String SERVICE_PKG_REQ_PROP = "servicePackageRequest";

	/**
	 * The 'packageId' property name.
	 */
	static final String PACKAGE_ID_PROP = "packageId";

	/**
	 * The 'code' property name.
	 */
	static final String CODE_PROP = "code";

	/**
	 * The 'codeKind' property name.
	 */
	static final String CODE_KIND_PROP = "codeKind";

	/**
	 * The 'id' property name.
	 */
	static final String ID_PROP = "id";

	/**
	 * The 'type' property name.
	 */
	static final String TYPE_PROP = "type";

	/**
	 * Hidden constructor.
	 */
	private PersonRequestConstants() {

	}

}
