/*
 * A plain bean for one page of results, filled in through its setters by the page contexts;
 * nothing here checks or derives values, so index, start and the two flags agree only as far as
 * the caller sets them.
 */
package com.sellario.framework.core.page;

import java.util.List;

/**
 * One page of items with the total and the page's place among all pages.
 */
public class Page<E> {

	private List<E> items;
	private long total;
	private int index;
	/**
	 * The row offset as requested, kept unchanged even when the context resets the index to page
	 * 1.
	 */
	private int start;
	private boolean hasNext;
	private boolean hasPre;

	public List<E> getItems() {
		return items;
	}

	public void setItems(List<E> items) {
		this.items = items;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	/**
	 * 1-based page number.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public boolean isHasPre() {
		return hasPre;
	}

	public void setHasPre(boolean hasPre) {
		this.hasPre = hasPre;
	}
}
