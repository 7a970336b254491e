/*
 * Builds the intent for the PRDX service's remove-entries command. It puts only the command name,
 * with no parameters and no result message.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.model.ServerEventType4FoodApp;

/**
 * Asks the product database service to remove its entries older than its maximum age.
 */
class PrdxServiceCallback implements ServiceRequest {

	final StartActivity activity;

	PrdxServiceCallback(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		intent.putExtra("prdx.service.cmd", ServerEventType4FoodApp.PRDX_SERVICE_REMOVE_MAXDB_ENTRIES.name());
	}
}
