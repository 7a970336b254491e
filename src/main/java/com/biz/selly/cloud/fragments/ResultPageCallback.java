package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.consumers.SearchModelCallback;
import com.biz.selly.cloud.models.PendingRowSet;

/**
 * Appends a further page of the search to the article list on the main thread, takes over its
 * page and whether more follow, and so refreshes the result list.
 */
final class ResultPageCallback implements SearchModelCallback, Runnable {

	final WST7SearchResultFragment fragment;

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
		fragment.app.getPresentationModel().fillArticleList(rowSet, null, false, null);
		fragment.articleListModel.setCurrentPage(rowSet.getCurrentPage());
		fragment.articleListModel.setPagingEnabled(rowSet.isPagingEnabled());
	}
}
