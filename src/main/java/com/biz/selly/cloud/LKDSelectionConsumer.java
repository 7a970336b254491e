/*
 * On the customer number response for the shopping lists screen, it unregisters itself and then
 * shows the lists. Unlike the supplier selection consumer, it never opens the customer number
 * chooser.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.consumers.LKDEventConsumer;

/**
 * The shopping lists' consumer of a customer number selection: once the lists of the chosen
 * customer number are loaded it removes itself and shows them with a new sliding menu.
 */
final class LKDSelectionConsumer extends LKDEventConsumer {

	private final EKLResultActivity activity;

	LKDSelectionConsumer(EKLResultActivity activity, FoodApp app) {
		super(app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		activity.unregisterLkdConsumer();
		activity.showEKLList();
	}
}
