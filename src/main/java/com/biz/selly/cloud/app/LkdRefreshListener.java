/*
 * Forwards the LKD change notice to whichever activity is current when it arrives; with no
 * activity, or one that is not an LKDListener, it does nothing.
 */
package com.biz.selly.cloud.app;

import com.biz.selly.app.common.AppActivity;
import com.biz.selly.cloud.receiver.LKDListener;

/**
 * Passes a change of the customer numbers on to the current screen, when it shows them.
 */
class LkdRefreshListener implements LKDListener {

	final FoodApp app;

	LkdRefreshListener(FoodApp app) {
		this.app = app;
	}

	@Override
	public void onNotifyLKDChanged() {
		AppActivity activity = app.getCurrentActivity();
		if (activity instanceof LKDListener)
			((LKDListener) activity).onNotifyLKDChanged();
	}
}
