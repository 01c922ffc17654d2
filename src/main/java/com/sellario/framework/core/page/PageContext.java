package com.sellario.framework.core.page;

import java.util.List;

/**
 * 具体分页类（多页）: pages over all items held in memory, with PageContextSingle's index rules.
 */
public class PageContext<E> extends PageContextSingle<E> {

	private final List<E> allItems;

	public PageContext(List<E> items, int pageSize) {
		super(items.size(), pageSize, items);
		this.allItems = items;
	}

	@Override
	public Page<E> getPage() {
		return getPage(0);
	}

	/**
	 * The items are the slice of the page that holds start, or of page 1 when start is past the
	 * last page.
	 */
	@Override
	public Page<E> getPage(int start) {
		Page<E> page = super.getPage(start);
		int from = Math.max(page.getIndex() - 1, 0) * getPageSize();
		page.setItems(allItems.subList(from, (int) Math.min(from + getPageSize(), getTotal())));
		return page;
	}
}
