/*
 * Mapped superclass adding creator, updater and their timestamps to the String-id model; it has no
 * setters because HibernateIntercept writes these values into Hibernate's state array.
 */
package com.sellario.framework.audit;

import com.sellario.framework.core.model.BaseModel;

import java.util.Date;

import javax.persistence.MappedSuperclass;

/**
 * HibernateIntercept matches these field names, so keep them unchanged.
 */
@MappedSuperclass
public class BaseModelWithAuditInfo extends BaseModel {

	private String createdBy;
	private String updatedBy;
	/**
	 * createdOn is stamped only on insert; flushes never change it.
	 */
	private Date createdOn;
	private Date updatedOn;

	public String getCreatedBy() {
		return createdBy;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public Date getUpdatedOn() {
		return updatedOn;
	}
}
