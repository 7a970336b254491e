/*
 * Passes the loaded-groups response from the ELL consumer base to the dashboard. onResponse first
 * unregisters this consumer from the activity and then opens the list screen.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.consumers.ELLEventConsumer;

/**
 * The dashboard's consumer of the assortment selection: once the groups are loaded it removes
 * itself and opens the catalogue.
 */
final class LstSelectionConsumer extends ELLEventConsumer {

	final DashboardActivity activity;

	LstSelectionConsumer(DashboardActivity activity, FoodApp app) {
		super(app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		activity.unregisterLstConsumer();
		activity.openLstScreen();
	}
}
