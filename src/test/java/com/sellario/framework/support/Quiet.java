/*
 * Entity with no fields beyond those of BaseModel, carrying the @NoAuditLog annotation.
 */
package com.sellario.framework.support;

import com.sellario.framework.audit.NoAuditLog;
import com.sellario.framework.core.model.BaseModel;

import javax.persistence.Entity;

@NoAuditLog
@Entity
public class Quiet extends BaseModel {
}
