/*
 * Declares a single-constant enum singleton with no fields or methods.
 */
package com.sellario.framework.core.util;

public enum KendoUtil {
    INSTANCE;
}
