package com.sellario.framework.core.dao;

import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.model.SimpleModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 通用基于Hibernate Dao
 */
public interface ICommonDao {

    /**
     * Unlike IBaseDao.save, this returns the model itself rather than its key.
     */
    public <T extends SimpleModel> T save(T model);

    public <T extends SimpleModel> void saveOrUpdate(T model);

    public <T extends SimpleModel> void update(T model);
    public <T extends SimpleModel> void merge(T model);

    public <T extends SimpleModel, PK extends Serializable> T get(Class<T> clazz, PK id);

    public <T extends SimpleModel> void deleteObject(T object);

    /**
     * Deletes by class and key, while deleteObject takes an instance.
     */
    public <T extends SimpleModel, PK extends Serializable> void delete(Class<T> clazz, PK id);

    public <T extends SimpleModel> int countAll(Class<T> clazz);

    public <T extends SimpleModel> List<T> listAll(Class<T> clazz);

    public <T extends SimpleModel> int count(Class<T> clazz,
                                             ConditionQuery conditionQuery);

    public <T extends SimpleModel> List<T> listPage(Class<T> clazz,
                                                    ConditionQuery conditionQuery, OrderBy orderBy, int firstResult, int maxResults);

    /**
     * Returns a raw List, unlike the List<Map> variants below.
     */
    public List mapListByNative(String hql,Object... args);
    public List mapListPageByNative(String hql, int firstResult, int maxResults, Object... args);

    List<Map> mapListPage(String hql, int firstResult, int maxResults, Object... args);

    List<Map> mapList(String hql, Object... args);

    Map mapByNative(String sql, Object... args);

    Map map(String hql, Object... args);

    /**
     * Accepts any object. A SimpleModel argument binds to the more specific generic overload
     * instead.
     */
    void saveOrUpdate(Object obj);
}
