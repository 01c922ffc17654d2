package com.sellario.framework.core.page;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分页引用快捷工具类
 */
public class PageUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(PageUtil.class);
	
	/**
	 * 获取起始偏移量
	 * @param pageNumber 页号
	 * @param pageSize 页大小
	 * @return offset offset
	 */
	public static int getPageStart(int pageNumber, int pageSize){
		// Page 3 at size 10 starts at 20; page 0 gives -10, with no check.
		return (pageNumber - 1) * pageSize;
	}
	
	/**
	 * 获取起始偏移量
	 * @param totalCount 记录总数
	 * @param pageNumber 页号
	 * @param pageSize 页大小
	 * @return offset offset
	 */
	public static int getPageStart(long totalCount,int pageNumber, int pageSize){
		int start = (pageNumber - 1) * pageSize;
		// An offset at or past the total falls back to 0: 25 rows, page 4, size 10 gives 30, so 0.
		// With 0 rows the result is always 0.
		if (start >= totalCount) {
			start = 0;
		}
		return start;
	}
	
	/**
	 * 获得分页（单页）
	 * @param start 偏移量
	 * @param pageSize 页大小
	 * @param items 当前页记录
	 * @param total 总记录数
	 * @return page 当前页
	 */
	public static <E> Page<E> getPage(int start, int pageSize, List<E> items, long total){
		// items holds only the current page; total drives the page count and the next/previous
		// flags.
		IPageContext<E> pageContext = new PageContextSingle<E>(total, pageSize, items);
		return pageContext.getPage(start);
	}
	
	/**
	 * 获得分页（单页）
	 * @param items 当前页记录
	 * @param total 总记录数
	 * @return page 当前页
	 */
	public static <E> Page<E> getPage(List<E> items, long total){
		// Only items and total are set; index and next/previous flags keep their defaults.
		IPageContext<E> pageContext = new PageContextSingle<E>(total, items);
		return pageContext.getPage();
	}
	
	/**
	 * 获得分页（多页）
	 * @param start 偏移量
	 * @param pageSize 页大小
	 * @param items 全部记录
	 * @return page 当前页
	 */
	public static <E> Page<E> getPage(int start, int pageSize, List<E> items){
		// Unlike the overloads above, items is the full record list, not one page.
		IPageContext<E> pageContext = new PageContext<E>(items, pageSize);
		return pageContext.getPage(start);
	}
	
}
