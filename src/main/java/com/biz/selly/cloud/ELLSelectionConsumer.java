/*
 * Handles the customer number response on the shopping lists screen. It unregisters itself and
 * shows the lists, and it opens the customer number chooser on the current number only when the
 * supplier in the ELL4EKL model has more than one.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.consumers.LKDEventConsumer;

/**
 * The shopping lists' consumer of a supplier selection: it loads the suppliers and the lists of
 * the customer number the server chose (as for a customer number selection), removes itself and
 * shows the lists; when the supplier has several customer numbers the user is asked for one.
 */
final class ELLSelectionConsumer extends LKDEventConsumer {

	private final EKLResultActivity activity;

	ELLSelectionConsumer(EKLResultActivity activity, FoodApp app) {
		super(app);
		this.activity = activity;
	}

	@Override
	protected void onResponse() {
		activity.unregisterEllConsumer();
		activity.showEKLList();
		LIF lif = app.getPresentationModel().getELL4EKLSearchModel();
		// A null supplier or a null LKD array skips the chooser, and a single customer number
		// needs no question.
		if (lif != null && lif.getLKDs() != null && lif.getLKDs().length > 1)
			activity.showLKDChooser(lif, lif.getCurrentlySelectedLKD());
	}
}
