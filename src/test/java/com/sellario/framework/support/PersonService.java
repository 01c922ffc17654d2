/*
 * Spring service for Person. The @Autowired override of setBaseDao lets Spring inject an
 * IBaseDao<Person, String> bean, such as PersonDao, into the inherited baseDao field.
 */
package com.sellario.framework.support;

import com.sellario.framework.core.dao.IBaseDao;
import com.sellario.framework.core.service.impl.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersonService extends BaseService<Person, String> {

    @Autowired
    @Override
    public void setBaseDao(IBaseDao<Person, String> baseDao) {
        this.baseDao = baseDao;
    }
}
