/*
 * Runs when the dashboard's own-list refresh is consumed. It unregisters first and only then opens
 * the EKL0 screen, so the callback is already detached when the next screen starts.
 */
package com.biz.selly.cloud;

import com.biz.selly.cloud.consumers.ConsumerCallback;

/**
 * The dashboard's callback of the own-list refresh: it removes the consumer and opens the own
 * lists.
 */
final class EklRefreshCallback implements ConsumerCallback {

	final DashboardActivity activity;

	EklRefreshCallback(DashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConsumed() {
		activity.unregisterEklRefreshConsumer();
		activity.openEkl0Screen();
	}
}
