/*
 * Runtime-retained annotation that attaches a text label to types, fields or methods, readable
 * through reflection.
 */
package com.sellario.framework.core.model.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.TYPE,
	ElementType.FIELD,
	ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Label {
	  // Fixed placeholder text returned when no label is given.
	  String value() default "请参看数据库";
}
