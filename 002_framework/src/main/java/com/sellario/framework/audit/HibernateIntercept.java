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

    private static final String CREATED_ON = "createdOn";
    private static final String UPDATED_ON = "updatedOn";
    private static final String CREATED_BY = "createdBy";
    private static final String UPDATED_BY = "updatedBy";

    /**
     * Writes go into state, not into the entity, because Hibernate persists the state array it
     * passed in. Entries are index-aligned with propertyNames.
     */
    public boolean onSave(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
        int flag = 0;
        if (entity instanceof BaseModelWithAuditInfo || entity instanceof SimpleModelWithAuditInfo) {
            for (int i = 0; i < propertyNames.length; i++) {
                if (CREATED_ON.equals(propertyNames[i])) {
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
        // Only an annotation on the entity's own class counts, because NoAuditLog is not
        // @Inherited.
        Class clasz = entity.getClass();
        NoAuditLog noAuditLog = (NoAuditLog) clasz.getAnnotation(NoAuditLog.class);
        if (noAuditLog == null) {
            flag++;
            buildOperatedTable(clasz,state,null,propertyNames,OperationType.INSERT.getValue());
        }
        // True tells Hibernate the state was changed. The audit-log step also counts, so any
        // entity without @NoAuditLog returns true even when nothing was stamped.
        return flag > 0;
    }

    public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState,
                                Object[] previousState, String[] propertyNames, Type[] types) {
        int flag = 0;
        if (entity instanceof BaseModelWithAuditInfo || entity instanceof SimpleModelWithAuditInfo) {
            for (int i = 0; i < propertyNames.length; i++) {
                // Only the update pair is touched; the created fields keep their stored values.
                if (UPDATED_ON.equals(propertyNames[i])) {
                    currentState[i] = new Date();
                    flag++;
                } else if (UPDATED_BY.equals(propertyNames[i])) {
                    currentState[i] = getOperatorId();
                    flag++;
                }
            }
        }
        Class clasz = entity.getClass();
        NoAuditLog noAuditLog = (NoAuditLog) clasz.getAnnotation(NoAuditLog.class);
        if (noAuditLog == null) {
            flag++;
            buildOperatedTable(clasz,currentState,previousState,propertyNames,OperationType.UPDATE.getValue());
        }
        return flag > 0;
    }

    /**
     * A delete has no state to change, so only the log record is built, with old values filled and
     * new ones blank.
     */
    public void onDelete(Object entity, Serializable id, Object[] state, String[] propertyNames, Type[] types) {
        Class clasz = entity.getClass();
        NoAuditLog noAuditLog = (NoAuditLog) clasz.getAnnotation(NoAuditLog.class);
        if (noAuditLog == null) {
            buildOperatedTable(clasz,null,state,propertyNames,OperationType.DELETE.getValue());
        }
    }

    /**
     * Expects a first character that is a lowercase ASCII letter, so "createdOn" becomes
     * "CreatedOn". An empty string throws.
     */
    private String firstLetterToUpper(String str) {
        char[] array = str.toCharArray();
        array[0] -= 32;
        return String.valueOf(array);
    }

    private String objectToString(Object ob){
        String str;
        if (ob == null)
            str = "null";
        else if(ob instanceof Date) {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe. It
            // uses the default time zone, to whole seconds.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            str = dateFormat.format(ob).toString();
        }else
            str = String.valueOf(ob);
        return str;
    }


    /**
     * Either state array may be null, since an insert has no previous state and a delete has no
     * current one. The missing side becomes an empty string, not "null".
     */
    private OperatedTable buildOperatedTable(Class clasz, Object[] currentState,
                                                             Object[] previousState, String[] propertyNames,String operationType){
        String operatorId = getOperatorId();
        String operatorName = getOperatorName();

        String entityName = clasz.getSimpleName();
        Table table = (Table) clasz.getAnnotation(Table.class);
        // Without @Table, the simple class name stands in for the table name.
        String tableName = (table == null) ? clasz.getSimpleName() : table.name();
        Label tableLabel = (Label) clasz.getAnnotation(Label.class);
        String tableComment = tableLabel == null ? tableName : tableLabel.value();

        OperatedTable operatedTable = new OperatedTable();
        operatedTable.setEntityName(entityName);
        operatedTable.setTableName(tableName);
        operatedTable.setTableComment(tableComment);
        operatedTable.setOperatorId(operatorId);
        operatedTable.setOperatorName(operatorName);
        operatedTable.setOpdate(new Date());
        operatedTable.setOptype(operationType);

        // A HashSet is used, so field order in the JSON is not stable.
        Set<OperatedTableField> operatedTableFields = new HashSet<>();
        for (int i = 0; i < propertyNames.length; i++){
            String field = propertyNames[i];
                String column = "";
                String comment = "";
                try {
                    // getMethod sees only public getters, inherited ones included. A field with an
                    // is-getter or no getter is logged with column and comment left empty.
                    Method m = clasz.getMethod("get".concat(firstLetterToUpper(field)));
                    Column c = m.getAnnotation(Column.class);
                    column = (c == null) ? propertyNames[i] : c.name();
                    Label fLabel = m.getAnnotation(Label.class);
                    comment = fLabel == null ? field : fLabel.value();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                String perValue = previousState == null ? "" : objectToString(previousState[i]);
                String value = currentState == null ? "" : objectToString(currentState[i]);
                OperatedTableField auditTF = new OperatedTableField(field,column,comment,perValue,value);
                operatedTableFields.add(auditTF);
        }
        // If serialization fails, the stack trace is printed and whatever reached the writer is
        // kept as the JSON.
        ObjectMapper objectMapper = new ObjectMapper();
        StringWriter writer = new StringWriter();
        try {
            objectMapper.writeValue(writer,operatedTableFields);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String jsonField = writer.toString();

        operatedTable.setJsonField(jsonField);

        // The record is only logged at info level here; this class does not persist it.
        LOGGER.info(operatedTable.toString());
        return operatedTable;
    }

    private String getOperatorId(){
        String operatorId = "123456";
        WebContext.getInstance().getRequest();
        return operatorId;
    }

    private String getOperatorName(){
        String operatorName = "操作人";
        WebContext.getInstance().getRequest();
        return operatorName;
    }


}
