package com.sellario.framework.core.model;

import com.sellario.framework.core.dao.util.ConditionQuery;
import com.sellario.framework.core.dao.util.OrderBy;
import com.sellario.framework.core.page.Page;
import com.sellario.framework.core.service.ICommonService;
import com.sellario.framework.core.util.SpringContextUtil;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Active-record style base class. Every method looks up the bean named CommonService in the Spring
 * context on each call, so these methods only work once that context is running.
 */
public class SimpleModel implements Serializable{

	private static final String COMM_SERVICE = "CommonService";

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public void save() {
		ICommonService commonService = (ICommonService) SpringContextUtil
				.getInstance().getBean(COMM_SERVICE);
		commonService.save(this);
	}

	public void delete() {
		ICommonService commonService = (ICommonService) SpringContextUtil
				.getInstance().getBean(COMM_SERVICE);
		commonService.deleteObject(this);
	}

	public void update() {
		ICommonService commonService = (ICommonService) SpringContextUtil
				.getInstance().getBean(COMM_SERVICE);
		commonService.update(this);

	}

	public void merge() {
		ICommonService commonService = (ICommonService) SpringContextUtil
				.getInstance().getBean(COMM_SERVICE);
		commonService.merge(this);

	}

	/**
	 * The entity class is this.getClass(), so a subclass instance queries its own type. T is an
	 * unchecked cast chosen by the caller.
	 */
	public <T extends SimpleModel, PK extends Serializable> T get(PK id) {
		ICommonService commonService = (ICommonService) SpringContextUtil
				.getInstance().getBean(COMM_SERVICE);

		return (T) commonService.get(this.getClass(), id);

	}

	/**
	 * Deletes by id within this object's class; this instance's own field values are not used.
	 */
	public <PK extends Serializable> void delete(PK id) {
		ICommonService commonService = (ICommonService) SpringContextUtil
				.getInstance().getBean(COMM_SERVICE);

		commonService.delete(this.getClass(), id);

	}

	/**
	 * Counts rows of this object's runtime class, not of SimpleModel.
	 */
	public int countAll() {
		ICommonService commonService = (ICommonService) SpringContextUtil
				.getInstance().getBean(COMM_SERVICE);

		return commonService.countAll(this.getClass());
	}

	public <T extends SimpleModel> List<T> listAll() {
		ICommonService commonService = (ICommonService) SpringContextUtil
				.getInstance().getBean(COMM_SERVICE);
		return (List<T>) commonService.listAll(this.getClass());
	}

	public <T extends BaseModel> Page<T> page(ConditionQuery conditionQuery,
			OrderBy orderBy, int start, int pageSize) {
		ICommonService commonService = (ICommonService) SpringContextUtil
				.getInstance().getBean(COMM_SERVICE);
		Page page = commonService.page(this.getClass(), conditionQuery,
				orderBy, start, pageSize);
		return page;
	}

}
