/*
 * Builds the PRINS query intent. It carries the command name, a two-string parameter array of
 * search term and row limit, and a fixed result message.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.model.ServerEventType4FoodApp;

/**
 * Asks the product information service for the products of the search term; its answer goes to
 * the search screen's PrinsResultReceiver.
 */
final class PrinsSearchCallback implements ServiceRequest {

	/**
	 * The row limit is kept as a string because the parameters travel as a String array.
	 */
	static final String MAX_ROWS = "20";

	final WST7SearchActivity activity;

	final String searchTerm;

	PrinsSearchCallback(WST7SearchActivity activity, String searchTerm) {
		this.activity = activity;
		this.searchTerm = searchTerm;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		intent.putExtra("prins.service.cmd", ServerEventType4FoodApp.PRINS_SERVICE_PRD_QUERY.name());
		intent.putExtra("prins.prd.query.params", new String[] { searchTerm, MAX_ROWS });
		intent.putExtra("prins.service.result.msg", "prins.service.result.msg");
	}
}
