package com.beldero.platform.oauth.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation defines the Grant Type available for each concrete entity
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface GrantTypeQualifier {

     /**
     * The value for this grant .
     * @return the grant type value .
     */
    String value() default "";
}
