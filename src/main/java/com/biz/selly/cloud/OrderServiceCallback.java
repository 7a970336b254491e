/*
 * Builds the service intent for one order service command. The command name goes under
 * order.service.cmd, and the product ids, passed as given, go under order.query.params.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.model.ServerEventType4FoodApp;

/**
 * Makes the order service drop its cached watches (ABOs) of the given products, so that they are
 * fetched again with the state the server now holds.
 */
final class OrderServiceCallback implements ServiceRequest {

	final DefaultDrawerActivity activity;

	final String[] prdIds;

	OrderServiceCallback(DefaultDrawerActivity activity, String[] prdIds) {
		this.activity = activity;
		this.prdIds = prdIds;
	}

	@Override
	public void prepareServiceIntent(Intent intent) {
		// The command travels as the enum constant's name, as a plain string extra.
		intent.putExtra("order.service.cmd", ServerEventType4FoodApp.ORDER_SERVICE_CLEAR_ABOS4PRD.name());
		intent.putExtra("order.query.params", prdIds);
	}
}
