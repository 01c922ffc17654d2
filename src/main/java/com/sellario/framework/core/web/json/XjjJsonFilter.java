/*
 * Declares a class-level runtime annotation that names a Jackson mix-in class and the target it
 * applies to. XjjObjectMapper reads it before writing a value. A target left at Object means the
 * annotated class.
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
public @interface XjjJsonFilter {
    //HibernateFliter过滤的接口定义类
    Class<?> mixin() default Object.class;

    //目标对象
    Class<?> target() default Object.class;
}
