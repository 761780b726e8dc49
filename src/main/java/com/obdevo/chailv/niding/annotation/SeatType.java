/*
 * Marker annotation with no members, kept at runtime and allowed on fields and parameters.
 */
package com.obdevo.chailv.niding.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface SeatType {

}
