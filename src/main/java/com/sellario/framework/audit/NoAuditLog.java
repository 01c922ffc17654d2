/*
 * Runtime-retained marker for types, readable by reflection; it has no members, so only its
 * presence on a class carries meaning.
 */
package com.sellario.framework.audit;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NoAuditLog {
}
