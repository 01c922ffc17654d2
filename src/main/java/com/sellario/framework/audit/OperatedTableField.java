package com.sellario.framework.audit;

/**
 * One property of an operated entity: its column, label, and the value before and after.
 */
public class OperatedTableField {

	private final String field;
	private final String column;
	private final String comment;
	private final String perValue;
	private final String value;

	public OperatedTableField(String field, String column, String comment, String perValue, String value) {
		this.field = field;
		this.column = column;
		this.comment = comment;
		this.perValue = perValue;
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public String getColumn() {
		return column;
	}

	public String getComment() {
		return comment;
	}

	public String getPerValue() {
		return perValue;
	}

	public String getValue() {
		return value;
	}
}
