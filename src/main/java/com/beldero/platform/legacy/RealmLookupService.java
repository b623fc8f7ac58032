/*
 * Declares one lookup that returns a datasource name as a String.
 */
package com.beldero.platform.legacy;

public interface RealmLookupService {

    String determineDatasourceName();

}
