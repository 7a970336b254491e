/*
 * Runnable holding the fragment, acting on its list view when run.
 */
package com.biz.selly.cloud.fragments;

import com.fortysevendeg.swipelistview.SwipeListView;

/**
 * Runs after the host was told of a picked watched product: closes the rows swiped open.
 */
class ABOListRunnable implements Runnable {

	private final ABOResultFragment fragment;

	ABOListRunnable(ABOResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Skips the call once the view is gone; the cast requires listView to be a SwipeListView.
		if (fragment.listView != null)
			((SwipeListView) fragment.listView).closeOpenedItems();
	}
}
