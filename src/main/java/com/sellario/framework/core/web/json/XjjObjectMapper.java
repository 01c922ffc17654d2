/*
 * Extends Jackson's ObjectMapper so that each write first registers the mix-ins named by
 * XjjJsonFilter or XjjJsonFilters annotations on the value's class, and then serializes as usual.
 * Each of the three writeValue overloads calls setMixin before it creates a generator over its
 * destination. The OutputStream and File forms write UTF-8. Registrations build up on this mapper
 * instance across calls.
 */
package com.sellario.framework.core.web.json;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class XjjObjectMapper extends ObjectMapper {

    @Override
    public void writeValue(Writer w, Object value) throws IOException, JsonGenerationException, JsonMappingException {
        setMixin(value);
        // Registration runs before the generator is created, so a null value fails in setMixin
        // before anything is written to w.
        _configAndWriteValue(_jsonFactory.createGenerator(w), value);
    }


    public void writeValue(OutputStream out, Object value) throws IOException, JsonGenerationException, JsonMappingException {

        setMixin(value);
        _configAndWriteValue(_jsonFactory.createGenerator(out, JsonEncoding.UTF8), value);

    }


    public void writeValue(File resultFile, Object value) throws IOException, JsonGenerationException, JsonMappingException {

        setMixin(value);
        _configAndWriteValue(_jsonFactory.createGenerator(resultFile, JsonEncoding.UTF8), value);

    }


    /**
     * Only the top-level value's class is inspected. value must be non-null or getClass throws.
     * Mix-ins are added to this shared mapper and stay registered for every later write.
     * A target left at its default, Object, means the value's class.
     */
    public synchronized void setMixin(Object value) {
        XjjJsonFilter annotation = value.getClass().getAnnotation(XjjJsonFilter.class);
        XjjJsonFilters annotations = value.getClass().getAnnotation(XjjJsonFilters.class);
        if (annotation == null && annotations == null) {
            return;
        }
        if (annotation != null) {
            Class<?> mixin = annotation.mixin();
            Class<?> target = annotation.target();
            // Example: @XjjJsonFilter(mixin = HibernateFliter.class) on a class Order has no
            // explicit target, so the else branch registers the mix-in for Order itself.
            if (target != Object.class) {
                this.addMixInAnnotations(target, mixin);
            } else {
                this.addMixInAnnotations(value.getClass(), mixin);
            }

        }

        if (annotations != null) {

            XjjJsonFilter[] filters = annotations.value();
            // Each entry is handled exactly like the single annotation above. A class may carry
            // both annotations, and then both sets of entries are registered.
            for (XjjJsonFilter filter : filters) {
                Class<?> mixin = filter.mixin();
                Class<?> target = filter.target();
                if (target != Object.class) {
                    this.addMixInAnnotations(target, mixin);
                } else {
                    this.addMixInAnnotations(value.getClass(), mixin);
                }
            }

        }
    }
}
