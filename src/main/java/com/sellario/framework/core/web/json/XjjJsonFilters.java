/*
 * Lets one class carry several XjjJsonFilter entries. XjjObjectMapper applies each entry, in array
 * order, after any single XjjJsonFilter.
 */
package com.sellario.framework.core.web.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface XjjJsonFilters {
    /**
     * May be empty, in which case nothing is registered for this container.
     */
    XjjJsonFilter [] value();
}
