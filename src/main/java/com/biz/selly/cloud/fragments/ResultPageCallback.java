/*
 * onSearchModelFilled may run off the main thread, so it only stores the row set and queues run.
 * run appends the new page to the current items, then updates the model's items, page number and
 * paging flag.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.consumers.SearchModelCallback;
import com.biz.selly.cloud.models.PendingRowSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends a further page of the search to the fragment's article list on the main thread, takes
 * over its page and whether more follow, and so refreshes the list that shows it.
 */
final class ResultPageCallback implements SearchModelCallback, Runnable {

	final WST7SearchResultFragment fragment;

	/**
	 * volatile, so run on the main thread sees the row set written by the filling thread.
	 */
	private volatile PendingRowSet rowSet;

	ResultPageCallback(WST7SearchResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSearchModelFilled(PendingRowSet rowSet, String searchTerm) {
		this.rowSet = rowSet;
		if (fragment.app != null)
			fragment.app.invokeLater(this);
	}

	@Override
	public void run() {
		if (fragment.app == null || fragment.articleListModel == null)
			return;
		// A new list is built and handed to setItems. For example, 20 loaded items plus a page of
		// 20 give a list of 40.
		List<ArticleItem> items = new ArrayList<ArticleItem>(fragment.articleListModel.getList());
		items.addAll(rowSet.getList());
		fragment.articleListModel.setItems(items);
		fragment.articleListModel.setCurrentPage(rowSet.getCurrentPage());
		fragment.articleListModel.setPagingEnabled(rowSet.isPagingEnabled());
	}
}
