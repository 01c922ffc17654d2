/*
 * Mapped superclass adding creator, updater and their timestamps, which the interceptor fills by
 * property name on save and update.
 */
package com.sellario.framework.audit;

import com.sellario.framework.core.model.SimpleModel;

import java.util.Date;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class SimpleModelWithAuditInfo extends SimpleModel{

	private String createdBy;
	private String updatedBy;
	private Date createdOn;
	private Date updatedOn;

}
