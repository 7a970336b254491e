/*
 * Callback of the article search. It records stage 3 and the term, then passes itself to the app's
 * invokeLater, so that run finishes the search with that term.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.consumers.SearchModelCallback;
import com.biz.selly.cloud.models.PendingRowSet;

/**
 * Takes the answer of the article search and finishes the search on the main thread.
 */
final class SearchEventHandler implements SearchModelCallback, Runnable {

	final WST7SearchActivity activity;

	/**
	 * Volatile because the callback writes it and run reads it on the thread invokeLater uses. A
	 * second answer that arrives before run executes overwrites the term.
	 */
	private volatile String searchTerm;

	SearchEventHandler(WST7SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchModelFilled(PendingRowSet rowSet, String searchTerm) {
		WST7SearchActivity.markStage(activity, 3);
		this.searchTerm = searchTerm;
		activity.app.invokeLater(this);
	}

	@Override
	public void run() {
		WST7SearchActivity.finishSearch(activity, searchTerm);
	}
}
