/*
 * Wraps one already-fetched page of items with the total record count and derives the page count,
 * the 1-based page index and the previous/next flags, which getPage(start) copies onto a new Page.
 */
package com.sellario.framework.core.page;

import java.util.List;

/**
 * 具体分页类（单页）
 */
public class PageContextSingle<E> implements IPageContext<E> {
	
	private List<E> items;
	
	private long totalCount;
	
	private int pageSize;
	
	public PageContextSingle(long totalCount, int pageSize, List<E> items){
		this.totalCount = totalCount;
		// A page size below 1 falls back to DEFAULT_PAGE_SIZE, which keeps the divisors in
		// getPageCount and getIndex positive.
		this.pageSize = pageSize < 1?DEFAULT_PAGE_SIZE:pageSize;
		if(items != null){
			this.items = items; 
		}
	}
	
	public PageContextSingle(long totalCount, List<E> items){
		this.totalCount = totalCount;
		if(items != null){
			this.items = items; 
		}
	}
	
	@Override
	public Page<E> getPage() {
		Page<E> page = new Page<E>();
		page.setItems(items);
		page.setTotal(totalCount);
		return page;
	}
	
	/**
	 * 根据偏移量计算分页，如索引超出总页数，则以第1页计算
	 * @param start 偏移量
	 */
	@Override
	public Page<E> getPage(int start) {
		Page<E> page = new Page<E>();
		int tmp = getIndex(start);
		// An offset past the last page is reported as page 1: total 25, size 10 and start 40 give
		// index 5 against 3 pages, so the index becomes 1.
		int index = tmp > getPageCount() ? 1:tmp;
		page.setHasNext(index < getPageCount());
		page.setHasPre(index > 1);
		page.setIndex(index);
		page.setStart(start);
		page.setItems(items);
		page.setTotal(totalCount);
		return page;
	}

	/**
	 * 计算总页数
	 */
	@Override
	public long getPageCount() {
		long div = totalCount / pageSize;
		return totalCount % pageSize == 0 ? div:div + 1L;
	}

	/**
	 * 获取当前偏移量的索引值
	 * @param start 偏移量
	 */
	@Override
	public int getIndex(int start) {
		int div = start / pageSize;
		return div + 1;
	}

	@Override
	public long getTotal() {
		return totalCount;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}
}
