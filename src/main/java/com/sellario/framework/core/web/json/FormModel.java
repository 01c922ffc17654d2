/*
 * Declares an annotation for method parameters that carries one required string value and stays
 * visible to reflection at run time.
 */
package com.sellario.framework.core.web.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FormModel {

    String value();
}
