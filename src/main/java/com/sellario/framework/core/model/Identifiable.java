/*
 * Contract for objects carrying a String identifier that can be read and replaced.
 */
package com.sellario.framework.core.model;

public interface Identifiable {
	public String getId();

	public void setId(String id);
}
