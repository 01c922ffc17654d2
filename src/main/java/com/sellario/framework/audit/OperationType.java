package com.sellario.framework.audit;

/**
 * The kind of write an operation record logs.
 */
public enum OperationType {
	INSERT, UPDATE, DELETE;

	public String getValue() {
		return name();
	}
}
