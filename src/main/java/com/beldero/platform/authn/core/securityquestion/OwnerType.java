package com.beldero.platform.authn.core.securityquestion;

/**
 * Security question allows having three owner types
 * <p>
 * <li>Person</li>
 * <li>Organization</li>
 * <li>Realm</li>
 *
 */
public enum OwnerType {
	/**
	 * The lowercased constant name is used as the owner reference type, so PERSON becomes
	 * "person".
	 */
	PERSON, ORGANIZATION, REALM;

}
