/*
 * Builds the order service intent for a PLB query. It carries the command name, the caller's
 * action string as the result message, and the ids copied from the Vector into a String array.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import java.util.Vector;

/**
 * Asks the order service for the PLBs of the given article (WST) ids.
 */
final class PLBFetchTask implements ServiceRequest {

	final DefaultServiceActivity activity;

	final Vector ids;

	final String action;

	PLBFetchTask(DefaultServiceActivity activity, Vector ids, String action) {
		this.activity = activity;
		this.ids = ids;
		this.action = action;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		intent.putExtra("order.service.cmd", ServerEventType4FoodApp.ORDER_SERVICE_PLB_QUERY.name());
		intent.putExtra("order.query.result.msg", action);
		// toArray into a String array requires every element to be a String; any other element
		// throws ArrayStoreException.
		intent.putExtra("order.query.params", (String[]) ids.toArray(new String[0]));
	}
}
