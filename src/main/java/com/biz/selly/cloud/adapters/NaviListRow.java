/*
 * Immutable value for a navigation list; its type selects the action, and its bean is handed to
 * that action.
 */
package com.biz.selly.cloud.adapters;

/**
 * A row of an article detail's navigation: an article of the list (type 0) or an action on the
 * selected article (1 product details, 2 purchase statistics, 4 ingredients, 128 add to basket)
 * with the bean it concerns.
 */
public class NaviListRow {

	private final int rowType;

	private final String label;

	private final Object dataBean;

	public NaviListRow(int rowType, String label, Object dataBean) {
		this.rowType = rowType;
		this.label = label;
		this.dataBean = dataBean;
	}

	public int getRowType() {
		return rowType;
	}

	public Object getDataBean() {
		return dataBean;
	}

	@Override
	public String toString() {
		// The label is what a view that shows items by toString displays.
		return label;
	}
}
