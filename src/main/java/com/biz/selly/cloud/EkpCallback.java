/*
 * Callback of the dashboard's own-list selection. It unregisters first, and prepareScreenOnly,
 * fixed at construction, then decides which screen opens.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.consumers.ConsumerCallback;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * The dashboard's callback of an own-list selection: it removes the consumer and opens the price
 * updates, or the entries of the list now active.
 */
final class EkpCallback implements ConsumerCallback {

	final DashboardActivity activity;

	final boolean prepareScreenOnly;

	EkpCallback(DashboardActivity activity, boolean prepareScreenOnly) {
		this.activity = activity;
		this.prepareScreenOnly = prepareScreenOnly;
	}

	@Override
	public void onConsumed() {
		activity.unregisterEkpConsumer();
		// True opens the price updates; false opens the list result for the active own list held
		// in the EKL04EKP0 model.
		if (prepareScreenOnly) {
			activity.openEkp0Updates();
		} else {
			activity.openEklResult(((PresentationModel) activity.app.getPresentationModel()).getEKL04EKP0SearchModel());
		}
	}
}
