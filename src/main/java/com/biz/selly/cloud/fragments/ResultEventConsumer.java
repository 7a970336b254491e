/*
 * executeResponse only queues run on the main thread through app.invokeLater. run builds the
 * adapter over the fragment's article list model, sets it on the list, and registers it as the
 * model's observer, so later changes reach the rows.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.adapters.WST7SearchResultAdapter;

import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;

/**
 * Answers the result list's initialisation: on the main thread, shows the article list in the
 * list view through a new adapter that follows the list.
 */
final class ResultEventConsumer implements DataConsumer, Runnable {

	final WST7SearchResultFragment fragment;

	ResultEventConsumer(WST7SearchResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResponseProperties(Property[] responses) {
	}

	@Override
	public void executeResponse() {
		if (fragment.app != null)
			fragment.app.invokeLater(this);
	}

	@Override
	public void run() {
		// Creates the adapter at most once, and only while the list view and activity exist. A
		// repeated event leaves the existing adapter in place.
		if (fragment.resultAdapter == null && fragment.resultList != null && fragment.hostActivity != null) {
			fragment.resultAdapter = new WST7SearchResultAdapter(fragment.hostActivity, fragment.app, fragment.articleListModel);
			fragment.resultList.setAdapter(fragment.resultAdapter);
			fragment.articleListModel.registerObserver(fragment.resultAdapter);
		}
	}
}
