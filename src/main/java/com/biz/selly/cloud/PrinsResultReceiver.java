/*
 * Handles the product information service's answer for the search activity. It marks stage 2, and
 * for a successful, non-empty id list it sets prinsStatus to 4 and asks the PRDX service for those
 * products under PRINS_ACTION, so PRDXResultReceiver gets the answer. Every other outcome,
 * including an exception, resets the search status.
 */
package com.biz.selly.cloud;

import android.content.Context;
import android.content.Intent;

import com.biz.selly.cloud.app.FoodApp;
import android.content.BroadcastReceiver;

import java.util.Arrays;
import java.util.Vector;

/**
 * Receives the product ids the product information service found for the search and fetches
 * their products (status 4); without products the product search is over (status 2).
 */
final class PrinsResultReceiver extends BroadcastReceiver {

	final WST7SearchActivity activity;

	PrinsResultReceiver(WST7SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WST7SearchActivity.markStage(activity, 2);
		String[] prdIds = intent.getStringArrayExtra("prins.service.result");
		try {
			// A missing error flag counts as success here, unlike in the PRDX receivers.
			if (!intent.getBooleanExtra("prins.service.result.iserror", false) && prdIds != null && prdIds.length > 0) {
				synchronized (activity.prinsStatus) {
					// Status 4 keeps PrinsWaitTask waiting while the products are fetched.
					activity.prinsStatus[0] = 4;
				}
				String action = PRDXResultReceiver.PRINS_ACTION;
				activity.startPRDXService(action, new PRDXFetchTask(activity, new Vector(Arrays.asList(prdIds)), action),
						((FoodApp) activity.app).getPresentationModel().getArticleListModel());
				return;
			}
		} catch (Exception e) {
			activity.app.handleException(e);
		}
		WST7SearchActivity.resetPrinsStatus(activity);
	}
}
