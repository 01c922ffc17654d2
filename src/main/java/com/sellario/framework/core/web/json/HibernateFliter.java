/*
 * Acts as a Jackson mix-in: types it is mixed into skip the three listed properties during
 * serialization.
 */
package com.sellario.framework.core.web.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(value = {"hibernateLazyInitializer", "handler", "fieldHandler"})
public interface HibernateFliter {

}
