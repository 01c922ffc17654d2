package com.sellario.framework.core.page;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageUtil{
	// log field
	private static final Logger LOGGER = LoggerFactory
			.getLogger(PageUtil.class);
	/**
	 * 计算mysql/sqlserver的sql语句start参数
	 * 
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 */
	public static int getPageStart(int pageNumber, int pageSize) {
		// pageNumber is 1-based: page 3 with size 20 starts at 40; page 1 starts at 0.
		return (pageNumber - 1) * pageSize;
	}
	
	/**
	 *计算mysql/sqlserver的sql语句start参数
	 * 
	 * @param totalCount
	 * @param pageNumber
	 * @param pageSize
	 * @return
	 */
	public static int getPageStart(int totalCount, int pageNumber, int pageSize) {
		int start = (pageNumber - 1) * pageSize;
		// A start at or past totalCount resets to 0. For example, total 45, page 4, size 20 gives
		// 60, which becomes 0.
		if (start >= totalCount)
		{
			start = 0;
		}
		return start;
	}
	
	/**
	 * 根据总记录数返回跳过前面几条数据的Page实例
	 * @param start 跳过的记录数
	 * @param pageSize 每页多少条
	 * @param items 分页集合
	 * @param total 总记录数
	 * @return
	 */
	public static <E> Page<E> getPage(int start, int pageSize, List<E> items, int total)
	{
		// items must be just this page's rows; total drives the page count and the next/previous
		// flags.
		IPageContext<E> pageContext = new PageContextSingle<E>(total, pageSize, items);
		return pageContext.getPage(start);
	}
	
	/**
	 * 两个参数获取分页对象，在提供数据库查询分页集合后调用
	 * @param items 分页集合
	 * @param total 总记录数
	 * @return
	 */
	public static <E> Page<E> getPage(List<E> items, int total)
	{
		// With no start or page size, the page carries only items and total, with no index or
		// next/previous flags.
		IPageContext<E> pageContext = new PageContextSingle<E>(total, items);
		return pageContext.getPage();
	}
	
	/**
	 * 三个参数获取分页对象，分页数据在内存中
	 * @param start 跳过的记录数
	 * @param pageSize 每页多少条
	 * @param items 分页集合
	 * @return
	 */
	public static <E> Page<E> getPage(int start, int pageSize, List<E> items){
		// Passes no total count, unlike the four-argument overload above.
		IPageContext<E> pageContext = new PageContext<E>(items, pageSize);
		return pageContext.getPage(start);
	}

}
