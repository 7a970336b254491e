/*
 * Fills the report service intent with the ESP query command, the action under the result message
 * key, and the article ids as a String array of query parameters.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import java.util.Vector;

/**
 * Asks the report service for the ESPs of the given article (WST) ids.
 */
final class ESPFetchTask implements ServiceRequest {

	final DefaultServiceActivity activity;

	/**
	 * Raw Vector: toArray into a String[] throws ArrayStoreException if any element is not a
	 * String.
	 */
	final Vector ids;

	final String action;

	ESPFetchTask(DefaultServiceActivity activity, Vector ids, String action) {
		this.activity = activity;
		this.ids = ids;
		this.action = action;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		intent.putExtra("report.service.cmd", ServerEventType4FoodApp.REPORT_SERVICE_QUERY_ESPS4WST.name());
		intent.putExtra("report.service.result.msg", action);
		// An empty vector sends an empty array, not null.
		intent.putExtra("report.service.query.params", (String[]) ids.toArray(new String[0]));
	}
}
