/*
 * Always requests the supplier and shopping list tables, and leaves the fill to ELLEventConsumer.
 */
package com.biz.selly.cloud.consumers;

import com.biz.selly.cloud.app.FoodApp;

import dorviria.selly.transfer.Property;

/**
 * Base of the consumers of a customer number selection for the shopping lists: whatever the
 * consumer mode, it loads the suppliers with the chosen customer number, and in shopping list mode
 * the lists of that customer number with the entries of the active one, as ELLEventConsumer does.
 */
public abstract class LKDEventConsumer extends ELLEventConsumer {

	protected LKDEventConsumer(FoodApp app) {
		super(app);
	}

	@Override
	public Property[] getRequestProperties() {
		// Matches the parent's CONSUMER_MODE_EKP4EKL request. Since no group table is asked for,
		// the parent's fill skips it and the group model stays as it is.
		return new Property[] { new Property("SUPPLIER", "SELECT_ELL_LIST", null),
				new Property("ENVIRONMENT", "TOGGLE_EKLMODE_MOBILE", "MODE_EKL_SELLYORDER"),
				new Property("EKL", "SELECT_EKL_LIST", null), new Property("EKL", "SELECT_EKP_LIST", null) };
	}
}
