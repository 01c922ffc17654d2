/*
 * Shared string keys and a default page size; the four audit keys are lowercase field names, one
 * each for creation and modification time and user.
 */
package com.sellario.framework.core.cons;

/**
 * 常量
 *
 */
public class Constants {

    public static final String USER_CONTEXT = "USER_CONTEXT";

    /** 分页，每页条数 **/
    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final String COMMAND = "command";

    /**
     * 审计信息字段
     */
    //创建时间
    public static final String AUDITINFO_CREATED_TIME = "created";
    //修改时间
    public static final String AUDITINFO_MODIFIED_TIME = "modified";
    //创建人
    public static final String AUDITINFO_CREATED_BY = "createdby";
    //修改人
    public static final String AUDITINFO_MODIFIED_BY = "modifiedby";

}
