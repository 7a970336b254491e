/*
 * Background runnable that first starts the product search through
 * WST7SearchActivity.startPrinsSearch and then sends the article search. sendSearch is static so
 * that SuggestionDetailsTask can send the article search on its own.
 */
package com.biz.selly.cloud;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import dorviria.selly.transfer.Property;

/**
 * Runs a search in the background: the product search of the product information server when
 * it is included, then the article search, whose page WST7SearchActivity's consumer receives.
 */
final class WST7SearchTask implements Runnable {

	final WST7SearchActivity activity;

	final String searchTerm;

	WST7SearchTask(WST7SearchActivity activity, String searchTerm) {
		this.activity = activity;
		this.searchTerm = searchTerm;
	}

	@Override
	public void run() {
		WST7SearchActivity.startPrinsSearch(activity, searchTerm);
		sendSearch(activity, searchTerm);
	}

	/** Asks the server for the articles of the term, limited to the user's suppliers if so set. */
	static void sendSearch(WST7SearchActivity activity, String searchTerm) {
		FoodApp app = (FoodApp) activity.app;
		try {
			// One property carries the term and then the limited-search flag as "true" or "false",
			// in that order; WST7_SEARCH is the event the request is sent with.
			app.executeRequest(new ServerRequest(new Property[] { new Property("_WSTXX", "WSTX4AS_C", new String[] {
					searchTerm, String.valueOf(app.getPresentationModel().isLimitedSearchOnly()) }) },
					ServerEventType4FoodApp.WST7_SEARCH));
		} catch (Exception e) {
			// Failures go to the app's handler and are not rethrown, so run returns normally and
			// the caller sees no error.
			app.handleException(e);
		}
	}
}
