/*
 * Two requestor kinds whose toString returns the lowercase id given to each constant.
 */
package com.beldero.platform.service.core.service;

public enum RequestorType {
  PERSON("person"),
  ORGANIZATION("organization");

  private final String id;
  
  private RequestorType(String newId) {
    id = newId;
  }
  
  @Override
  public String toString() {
    return id;
  }
}
