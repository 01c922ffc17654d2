package com.sellario.framework.core.page;

import java.util.List;

/**
 * Holds the items already fetched for one page and never slices them. It only derives page numbers
 * from start, pageSize and totalCount.
 */
public class PageContextSingle<E>  implements IPageContext<E>{
		
	/**
	 * 集合 
	 */
	private List<E> items;
	
	/**
	 * 总记录数
	 */
	private int totalCount; 
	
	/**
	 * 每页记录数
	 */
	private int pageSize;
	
	/**
	 * 创建一个分页器
	 * @param totalCount 总记录数
	 */
	public PageContextSingle(int totalCount, int pageSize, List<E> items) {
		this.totalCount = totalCount;
		this.pageSize = pageSize<1 ? DEFAULT_PAGE_SIZE : pageSize;
		// A null list leaves items null, so the Page gets null items.
		if (items!=null) {
			this.items = items;
		}
	}
	
	/**
	 * 创建一个分页器
	 * @param totalCount 总记录数
	 */
	public PageContextSingle(int totalCount, List<E> items) {
		// Leaves pageSize at 0; PageUtil pairs this constructor only with getPage().
		this.totalCount = totalCount;
		if (items!=null) {
			this.items = items;
		}
	}
		
	public Page<E> getPage() {
		Page<E> page = new Page<E>();
		page.setItems(items);
		page.setTotal(totalCount);
		return page;
	}
	
	public Page<E> getPage(int start) {
		Page<E> page = new Page<E>();
		int tmp = getIndex(start);
		// An index past the last page falls back to 1. For example, total 45, size 20, start 60
		// gives index 4, but there are only 3 pages.
		int index = tmp > getPageCount() ? 1 : tmp;
		page.setHasNext(index < getPageCount());
		page.setHasPre(index > 1);
		page.setIndex(index);	
		page.setStart(start);
		page.setItems(items);
		page.setTotal(totalCount);
		// 移动该上下文对象到page
		page.setContext(this);
		return page;
	}
	
	public int getPageCount() {
		int div = totalCount / pageSize;
		// Rounds up: 45 records at 20 per page give 2 + 1 = 3 pages, while 40 records give 2.
		int result = totalCount % pageSize == 0 ? div : div + 1;
		return result;
	}

	public int getIndex(int start) {
		// Gives a 1-based page number: start 40 with size 20 is page 3.
		int div = start / pageSize;
		return div + 1;
	}
	
	public int getTotal() {
		return totalCount;
	}
	
	public int getPageSize() {
		return pageSize;
	}
}
