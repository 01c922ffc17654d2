/*
 * Holds one audit record, filled field by field by HibernateIntercept.buildOperatedTable and then
 * written to the log through toString.
 */
package com.sellario.framework.audit;

import java.util.Date;

/**
 * The record of one insert, update or delete, with its fields as JSON in jsonField.
 */
public class OperatedTable {

	private String entityName;
	private String tableName;
	private String tableComment;
	/**
	 * operatorId and operatorName are "" when no WebContext instance exists.
	 */
	private String operatorId;
	private String operatorName;
	/**
	 * Set to the moment the record is built, not copied from the entity's updatedOn.
	 */
	private Date opdate;
	/**
	 * Holds OperationType.getValue(), the enum name such as "UPDATE".
	 */
	private String optype;
	/**
	 * A JSON array of OperatedTableField objects, one per entity property, in no fixed order.
	 */
	private String jsonField;

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableComment() {
		return tableComment;
	}

	public void setTableComment(String tableComment) {
		this.tableComment = tableComment;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public Date getOpdate() {
		return opdate;
	}

	public void setOpdate(Date opdate) {
		this.opdate = opdate;
	}

	public String getOptype() {
		return optype;
	}

	public void setOptype(String optype) {
		this.optype = optype;
	}

	public String getJsonField() {
		return jsonField;
	}

	public void setJsonField(String jsonField) {
		this.jsonField = jsonField;
	}

	@Override
	public String toString() {
		// HibernateIntercept logs this string, so each log line carries the whole JSON field.
		return "OperatedTable [entityName=" + entityName + ", tableName=" + tableName + ", tableComment="
				+ tableComment + ", operatorId=" + operatorId + ", operatorName=" + operatorName + ", opdate="
				+ opdate + ", optype=" + optype + ", jsonField=" + jsonField + "]";
	}
}
