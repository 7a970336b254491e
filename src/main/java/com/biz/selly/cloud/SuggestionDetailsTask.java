/*
 * Background runnable. Under the activity's prinsStatus lock it empties the product search,
 * article search and article list models, then sends only the article search through
 * WST7SearchTask.sendSearch, skipping startPrinsSearch.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * Looks up the articles of a chosen suggestion in the background, without the product search;
 * the search screen's consumer then opens them like the results of a search.
 */
final class SuggestionDetailsTask implements Runnable {

	final WST7SearchActivity activity;

	final String searchTerm;

	SuggestionDetailsTask(WST7SearchActivity activity, String searchTerm) {
		this.activity = activity;
		this.searchTerm = searchTerm;
	}

	@Override
	public void run() {
		PresentationModel pm = ((FoodApp) activity.app).getPresentationModel();
		// Holding prinsStatus stops other holders of that lock from seeing the models half
		// emptied. The request is sent after the lock is released.
		synchronized (activity.prinsStatus) {
			pm.getPRDSearchModel().clear();
			pm.getWSTSearchModel().clear();
			pm.getArticleListModel().clear();
		}
		WST7SearchTask.sendSearch(activity, searchTerm);
	}
}
