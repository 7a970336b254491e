/*
 * Builds the intent that clears PLBs from the order service cache. It carries the command name,
 * the caller's action string as the result message, and the PLB array as parameters.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

/**
 * Tells the order service to drop the given PLBs from its cache, so they are fetched anew.
 */
final class PLBCacheRefreshTask implements ServiceRequest {

	final DefaultServiceActivity activity;

	final String action;

	final PLB[] plbs;

	PLBCacheRefreshTask(DefaultServiceActivity activity, String action, PLB[] plbs) {
		this.activity = activity;
		this.action = action;
		this.plbs = plbs;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		intent.putExtra("order.service.cmd", ServerEventType4FoodApp.ORDER_SERVICE_PLB_CLEAR_CACHE.name());
		// The caller's action string is sent under the result message key.
		intent.putExtra("order.query.result.msg", action);
		intent.putExtra("order.query.params", plbs);
	}
}
