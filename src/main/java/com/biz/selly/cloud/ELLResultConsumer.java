/*
 * Reacts to the supplier list's server response: it unregisters itself from the activity first,
 * then hands the selected supplier and its current customer number to the static chooseLKD.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.consumers.ELLEventConsumer;

/**
 * Continues with the supplier picked in the list once the server has it: its shopping lists open,
 * or its customer number is chosen first.
 */
class ELLResultConsumer extends ELLEventConsumer {

	private final LIFResultActivity activity;

	ELLResultConsumer(LIFResultActivity activity, FoodApp app) {
		super(app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		activity.unregisterEllConsumer();
		LIF lif = pm().getELLSearchModel().getSelected();
		// With no selected supplier, chooseLKD gets null for both the supplier and the customer
		// number.
		LIFResultActivity.chooseLKD(activity, lif, lif != null ? lif.getCurrentlySelectedLKD() : null);
	}
}
