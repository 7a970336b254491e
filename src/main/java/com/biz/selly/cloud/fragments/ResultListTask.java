/*
 * Queued after an article tap. It casts the fragment's result list to SwipeListView and closes the
 * rows swiped open, and does nothing once the list is gone.
 */
package com.biz.selly.cloud.fragments;

import com.fortysevendeg.swipelistview.SwipeListView;

/**
 * Runs after the host was told of a tapped article: closes the rows swiped open.
 */
final class ResultListTask implements Runnable {

	final WST4WGRDetailFragment fragment;

	ResultListTask(WST4WGRDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.resultList != null)
			((SwipeListView) fragment.resultList).closeOpenedItems();
	}
}
