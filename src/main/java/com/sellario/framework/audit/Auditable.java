/*
 * Contract for entities that record who created and last updated them and when, as four
 * getter/setter pairs.
 */
package com.sellario.framework.audit;

import java.util.Date;

public interface Auditable {

    String getCreatedBy();
    void setCreatedBy(String createdBy);

    String getUpdatedBy();
    void setUpdatedBy(String updatedBy);

    Date getCreatedOn();
    void setCreatedOn(Date createdOn);

    Date getUpdatedOn();
    void setUpdatedOn(Date updatedOn);
}
