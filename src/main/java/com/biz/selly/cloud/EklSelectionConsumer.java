/*
 * On the dashboard's supplier list response, it unregisters itself and then branches on the
 * selected supplier. Opening the shopping lists needs both a supplier and its current customer
 * number, and when either is missing the supplier list opens for the user to choose.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.consumers.ELLEventConsumer;

/**
 * The dashboard's consumer of the shopping-list selection: once the lists are loaded it removes
 * itself and opens the shopping lists, or the supplier list when the server chose no supplier or no
 * customer number.
 */
final class EklSelectionConsumer extends ELLEventConsumer {

	final DashboardActivity activity;

	EklSelectionConsumer(DashboardActivity activity, FoodApp app) {
		super(app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		activity.unregisterEklConsumer();
		LIF lif = pm().getELLSearchModel().getSelected();
		if (lif == null || lif.getCurrentlySelectedLKD() == null) {
			activity.openLifResult();
		} else {
			activity.openEklScreen();
		}
	}
}
