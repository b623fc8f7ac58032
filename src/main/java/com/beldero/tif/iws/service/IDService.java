/*
 * Produces an identifier string for a realm from given parameters.
 */
package com.beldero.tif.iws.service;

public interface IDService {
	
	public String getID(String realmName, String idParam, long idLength, String idPrefix) throws Exception;

}
