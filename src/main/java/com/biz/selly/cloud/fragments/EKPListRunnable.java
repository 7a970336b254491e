/*
 * A posted task that closes every row left swiped open in EKPResultFragment's list; the list view
 * must be a SwipeListView, and a null view is skipped.
 */
package com.biz.selly.cloud.fragments;

import com.fortysevendeg.swipelistview.SwipeListView;

/**
 * Runs after the host was told of a tapped entry: closes the rows swiped open.
 */
class EKPListRunnable implements Runnable {

	private final EKPResultFragment fragment;

	EKPListRunnable(EKPResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.listView != null)
			((SwipeListView) fragment.listView).closeOpenedItems();
	}
}
