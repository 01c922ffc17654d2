/*
 * Declares an empty class with no members in the data-access package.
 */
package com.sellario.framework.core.dao;

public class CustomSimpleJpaRepository {}
