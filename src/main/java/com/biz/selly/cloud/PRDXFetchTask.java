/*
 * Builds the PRDX service intent for a product query. It carries the command name, the caller's
 * action string as the result message, and the ids copied from the Vector into a String array.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import java.util.Vector;

/**
 * Asks the PRDX service for the products (PRDs) of the given product ids.
 */
final class PRDXFetchTask implements ServiceRequest {

	final DefaultServiceActivity activity;

	final Vector ids;

	final String action;

	PRDXFetchTask(DefaultServiceActivity activity, Vector ids, String action) {
		this.activity = activity;
		this.ids = ids;
		this.action = action;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		intent.putExtra("prdx.service.cmd", ServerEventType4FoodApp.PRDX_SERVICE_PRDX_QUERY.name());
		intent.putExtra("prdx.query.result.msg", action);
		// Every Vector element must be a String, or toArray throws ArrayStoreException.
		intent.putExtra("prdx.query.params", (String[]) ids.toArray(new String[0]));
	}
}
