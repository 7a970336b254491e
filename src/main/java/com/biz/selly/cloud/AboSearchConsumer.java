/*
 * AboConsumer whose response hook ends the dashboard's wait for the watched products.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.consumers.AboConsumer;
import com.biz.selly.cloud.models.ABOSearchModel;

/**
 * The dashboard's consumer of the watched products: once they are loaded it removes itself and
 * opens the updated or the watched ingredients.
 */
final class AboSearchConsumer extends AboConsumer {

	final DashboardActivity activity;

	final boolean updated;

	AboSearchConsumer(DashboardActivity activity, FoodApp app, ABOSearchModel model, int mode, boolean updated) {
		super(app, model, mode);
		this.activity = activity;
		this.updated = updated;
	}

	@Override
	protected void onResponse() {
		// Unregistering comes first, so this consumer is off the dashboard before openAboScreen
		// runs, and updated picks which screen it shows.
		activity.unregisterAboConsumer();
		activity.openAboScreen(updated);
	}
}
