/*
 * Hibernate interceptor that stamps audit fields and builds a change record for each insert,
 * update and delete of an entity. On save it sets the creation and update timestamps and operator
 * ids in the state array Hibernate writes. On flush of a dirty entity it refreshes only the update
 * pair, and on delete it changes no state. Unless the entity class carries NoAuditLog, each of the
 * three callbacks hands the class, the new and old state arrays and the property names to
 * buildOperatedTable. That method describes every property with its column, label and before and
 * after text, serializes the set to JSON and logs the record, taking the operator id and name from
 * the current WebContext.
 */
package com.sellario.framework.audit;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sellario.framework.core.model.annotation.Label;
import com.sellario.framework.core.web.filter.WebContext;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Table;

import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HibernateIntercept extends EmptyInterceptor {

	private static final Logger LOGGER = LoggerFactory.getLogger(HibernateIntercept.class);
	/**
	 * These are matched against Hibernate's propertyNames entries, so audited entities must expose
	 * properties with exactly these names.
	 */
	private static final String CREATED_ON = "createdOn";
	private static final String UPDATED_ON = "updatedOn";
	private static final String CREATED_BY = "createdBy";
	private static final String UPDATED_BY = "updatedBy";

	@Override
	public boolean onSave(Object entity, Serializable id, Object[] state,
			String[] propertyNames, Type[] types) {
		// Hibernate reads a true return from onSave as "state was modified". The count also rises
		// when an audit record is built, even though state is untouched then.
		int flag = 0;
		if (entity instanceof BaseModelWithAuditInfo || entity instanceof SimpleModelWithAuditInfo) {
			for (int i = 0; i < propertyNames.length; i++) {
				if (CREATED_ON.equals(propertyNames[i])) {
					// Writing into state[i], rather than into the entity, is what Hibernate
					// persists for this insert.
					state[i] = new Date();
					flag++;
				} else if (UPDATED_ON.equals(propertyNames[i])) {
					state[i] = new Date();
					flag++;
				} else if (CREATED_BY.equals(propertyNames[i])) {
					state[i] = getOperatorId();
					flag++;
				} else if (UPDATED_BY.equals(propertyNames[i])) {
					state[i] = getOperatorId();
					flag++;
				}
			}
		}
		//自动加入记录操作记录的数据
		Class clasz = entity.getClass();
		NoAuditLog noAuditLog = (NoAuditLog) clasz.getAnnotation(NoAuditLog.class);
		if (noAuditLog == null) {
			flag++;
			// For an insert there is no previous state, so every field's before value becomes
			// empty text.
			buildOperatedTable(clasz,state,null,propertyNames,OperationType.INSERT.getValue());
		}

		return flag > 0;
	}

	@Override
	public boolean onFlushDirty(Object entity, Serializable id,
			Object[] currentState, Object[] previousState,
			String[] propertyNames, Type[] types) {
		int flag=0;
		if (entity instanceof BaseModelWithAuditInfo || entity instanceof SimpleModelWithAuditInfo) {
			for(int i=0;i<propertyNames.length;i++){
				// Only the update pair is refreshed here; createdOn and createdBy keep whatever
				// currentState already holds.
				if(UPDATED_ON.equals(propertyNames[i])){
					currentState[i] = new Date();
					flag++;
				} else if(UPDATED_BY.equals(propertyNames[i])){
					currentState[i] = getOperatorId();
					flag++;
				}
			}
		}
		//自动加入操作记录的数据
		Class clasz = entity.getClass();
		NoAuditLog noAuditLog = (NoAuditLog) clasz.getAnnotation(NoAuditLog.class);
		if (noAuditLog == null) {
			flag++;
			// Both arrays are passed, so each field records its old and new text.
			buildOperatedTable(clasz,currentState,previousState,propertyNames,OperationType.UPDATE.getValue());
		}

		return flag>0;
	}

	@Override
	public void onDelete(Object entity, Serializable id, Object[] state,
			String[] propertyNames, Type[] types) {
		Class clasz = entity.getClass();
		NoAuditLog noAuditLog = (NoAuditLog) clasz.getAnnotation(NoAuditLog.class);
		if (noAuditLog == null) {
			// A delete passes the removed state as previousState and no current state, so each
			// field's new value is empty text.
			buildOperatedTable(clasz, null, state, propertyNames, OperationType.DELETE.getValue());
		}
	}

	//首字符转大写
	private String firstLetterToUpper(String str) {
		char[] array = str.toCharArray();
		// Character.toUpperCase turns "name" into "Name" and leaves "URL" as it is; an
		// empty string throws.
		array[0] = Character.toUpperCase(array[0]);
		return String.valueOf(array);
	}

	/**
	 * 将Object类型数据转化为String类型
	 * @param o
	 */
	private String objectToString(Object o) {
		String text = "";
		if (o == null) {
			// A null property is recorded as the text null, which is distinct from the empty text
			// used when a whole state array is absent.
			text = "null";
		} else {
			if (o instanceof Date) {
				// Dates become second-precision text; milliseconds are dropped.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				text = sdf.format(o);
			} else {
				// Any other value uses its toString output, including entity references.
				text = String.valueOf(o);
			}
		}
		return text;
	}

	/**
	 * 根据用户、表名、操作类型建立对应的"operated_table"实体类对象
	 * @param clasz     要操作的表对应实体类类型
	 * @param opType    要执行的操作类型
	 */
	private OperatedTable buildOperatedTable(Class clasz,Object[] currentState,Object[] previousState,String[] propertyNames,String opType){
		String operatorId = getOperatorId();
		String operatorName = getOperatorName();
		String entityName = clasz.getSimpleName();
		Table table = (Table) clasz.getAnnotation(Table.class);
		// Without @Table, or with an empty @Table name, the simple class name is used; for
		// example, class Order gives Order.
		String tableName = table == null || table.name().isEmpty() ? clasz.getSimpleName() : table.name();
		Label tableLabel = (Label) clasz.getAnnotation(Label.class);
		// The @Label text is used when present; otherwise the table name doubles as the comment.
		String tableComment = tableLabel == null ? tableName : tableLabel.value();

		OperatedTable operatedTable = new OperatedTable();
		operatedTable.setEntityName(entityName);
		operatedTable.setTableName(tableName);
		operatedTable.setTableComment(tableComment);
		operatedTable.setOperatorId(operatorId);
		operatedTable.setOperatorName(operatorName);
		operatedTable.setOpdate(new Date());
		operatedTable.setOptype(opType);
		Set<OperatedTableField> operatedTableFields = new HashSet<>();
		OperatedTableField auditTF;
		String field;
		String colum;
		String comment;
		String perValue;
		String value;
		Method m;
		Column c;
		Label fLabel;
		for (int i = 0; i < propertyNames.length; i++) {
			field = propertyNames[i];
			// These are reset for each property, so a failed getter lookup leaves an empty column
			// and comment rather than the previous property's values.
			colum = "";
			comment = "";
			//利用反射获取当前字段在数据库中对应的列名和该字段的中文注释
			try {
				try {
					// The getter is found by name: createdOn looks up getCreatedOn, and a missing
					// getActive falls back to isActive. getMethod sees only public methods,
					// inherited ones included.
					m = clasz.getMethod("get".concat(firstLetterToUpper(field)));
				} catch (NoSuchMethodException e) {
					// A boolean property may have an "is" getter instead.
					m = clasz.getMethod("is".concat(firstLetterToUpper(field)));
				}
				// Column and Label are read from the getter, not the field, so annotations placed
				// on fields are not seen here.
				c = m.getAnnotation(Column.class);
				colum = c == null ? propertyNames[i] : c.name();
				fLabel = m.getAnnotation(Label.class);
				comment = fLabel == null ? field : fLabel.value();
			} catch (NoSuchMethodException e) {
				// When neither getter exists, the trace is printed and the field is still
				// recorded, with an empty column and comment.
				e.printStackTrace();
			}

			// Index i pairs each name with its value, so the state arrays must line up with
			// propertyNames.
			perValue = previousState == null ? "" : objectToString(previousState[i]);
			value = currentState == null ? "" : objectToString(currentState[i]);
			auditTF = new OperatedTableField(field,colum,comment,perValue,value);
			// A HashSet keeps no order, so the JSON lists properties in no fixed order.
			operatedTableFields.add(auditTF);
		}

		//将从对象属性数组生成的属性数据集合转换为JSON字符串，并存入表示JSON字符串的字段中
		ObjectMapper objectMapper = new ObjectMapper();
		StringWriter writer = new StringWriter();
		try {
			// Jackson writes the set as a JSON array. On IOException the trace is printed and
			// whatever the writer already holds is kept.
			objectMapper.writeValue(writer, operatedTableFields);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String jsonField = writer.toString();
		operatedTable.setJsonField(jsonField);

		// The record is only logged and returned; onSave, onFlushDirty and onDelete ignore the
		// return value.
		LOGGER.info(operatedTable.toString());
		return operatedTable;
	}

	//获取当前操作者ID
	private String getOperatorId() {
		String operatorId = "";
		// With no WebContext instance, the operator id stays empty.
		if (WebContext.getInstance() != null) {
			operatorId = WebContext.getInstance().getHandle().getUserId();
		}
		return operatorId;
	}

	//获取当前操作者名称
	private String getOperatorName() {
		String operatorName = "";
		if (WebContext.getInstance() != null) {
			operatorName = WebContext.getInstance().getHandle().getUserName();
		}
		return operatorName;
	}
}
