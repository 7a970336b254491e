/*
 * On the customer number response for the supplier list screen, it unregisters itself before
 * asking the activity to show the shopping list results.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.consumers.LKDEventConsumer;

/** Opens the shopping lists once the server has the customer number chosen in the supplier list. */
class LKDResultConsumer extends LKDEventConsumer {

	private final LIFResultActivity activity;

	LKDResultConsumer(LIFResultActivity activity, FoodApp app) {
		super(app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		activity.unregisterLkdConsumer();
		activity.showEKLResults();
	}
}
