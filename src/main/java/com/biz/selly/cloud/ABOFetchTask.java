/*
 * Fills the Intent for the order service: the enum constant's name as command, the caller's action
 * as result message, and the ids as a String array.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import java.util.Vector;

/**
 * Asks the order service for the ABOs of the given product ids.
 */
final class ABOFetchTask implements ServiceRequest {

	final DefaultServiceActivity activity;

	final Vector ids;

	final String action;

	ABOFetchTask(DefaultServiceActivity activity, Vector ids, String action) {
		this.activity = activity;
		this.ids = ids;
		this.action = action;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		intent.putExtra("order.service.cmd", ServerEventType4FoodApp.ORDER_SERVICE_QUERY_ABOS4PRD.name());
		intent.putExtra("order.query.result.msg", action);
		// Every element of ids must be a String, or toArray into a String[] throws
		// ArrayStoreException, and an empty Vector sends an empty array.
		intent.putExtra("order.query.params", (String[]) ids.toArray(new String[0]));
	}
}
