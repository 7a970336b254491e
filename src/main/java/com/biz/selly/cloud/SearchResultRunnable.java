/*
 * Carries the term until the runnable executes, so the posted call opens exactly the search it was
 * made for, with true passed to openSearchResults.
 */
package com.biz.selly.cloud;

/**
 * Opens the results of a finished search, with the product hits merged.
 */
final class SearchResultRunnable implements Runnable {

	final WST7SearchActivity activity;

	final String searchTerm;

	SearchResultRunnable(WST7SearchActivity activity, String searchTerm) {
		this.activity = activity;
		this.searchTerm = searchTerm;
	}

	@Override
	public void run() {
		activity.openSearchResults(searchTerm, true);
	}
}
