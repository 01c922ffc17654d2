package com.sellario.framework.core.page;

public interface IPageContext<E>{
	/**
	 * Fallback page size; PageContextSingle uses it for any size below 1.
	 */
	public final static int DEFAULT_PAGE_SIZE = 20;
	/**
	 * 获得总分页数
	 */
	int getPageCount();
	
	/**
	 * 跟据跳过几条记录，获得分页对象
	 * @param start 跳过start条记录继续
	 */
	Page<E> getPage(int start);
	
	/**
	 *获得默认pageSize大小分页对象，根据pagesize从items取各自分页对象集合
	 */
	Page<E> getPage();
		
	/**
	 * 每页记录数
	 */
	int getPageSize();
	
	/**
	 * 总记录数
	 */
	int getTotal();
	
	/**
	 * 根据跳过的记录数计算当前页码（从1开始）
	 * @param start 跳过的记录数
	 */
	int getIndex(int start);
}
