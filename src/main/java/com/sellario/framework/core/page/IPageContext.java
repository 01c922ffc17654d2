/*
 * Defines paging over a list of items: page size, total records, page count, and pages built from
 * an offset.
 */
package com.sellario.framework.core.page;

import com.sellario.framework.core.cons.Constants;

/**
 * 分页操作
 */
public interface IPageContext<E> {
	
	int DEFAULT_PAGE_SIZE = Constants.DEFAULT_PAGE_SIZE;
	
	long getPageCount();
	
	Page<E> getPage(int start);
	
	Page<E> getPage();

	int getPageSize();
	
	long getTotal();
	
	int getIndex(int start);
}
