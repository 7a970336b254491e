/*
 * Handles PRDX broadcasts for the search activity on two paths, chosen by the intent's action.
 * Before the split, errors are reported and the statistics text is applied for both paths. The
 * product search path fills the PRD search model under the prinsStatus lock; any other action sets
 * PRDs on matching articles and notifies the activity. For the product search action, the finally
 * block resets the search status even after an error or an early return.
 */
package com.biz.selly.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.model.PresentationModel;
import android.content.BroadcastReceiver;
import com.biz.selly.cloud.models.ArticleListModel;
import com.biz.selly.cloud.models.PrdCollectionModel;

/**
 * Receives the products the search screen asked for: those of the product search go into the
 * product search model, which ends the product search (status 2); the others are put on the
 * articles of the article list with their product id.
 */
final class PRDXResultReceiver extends BroadcastReceiver {

	/**
	 * The action that PrinsResultReceiver requests for product search answers.
	 */
	static final String PRINS_ACTION = "prdx.query.result.msg.prdx.fetch.prins.search";

	final WST7SearchActivity activity;

	PRDXResultReceiver(WST7SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		FoodApp app = (FoodApp) activity.app;
		// Computed outside the try block so the finally block can read it.
		boolean prins = PRINS_ACTION.equals(intent.getAction());
		try {
			PresentationModel pm = app.getPresentationModel();
			// A missing error flag counts as an error.
			boolean error = intent.getBooleanExtra("prdx.query.result.iserror", true);
			String info = intent.getStringExtra("prdx.query.result.info");
			Throwable t = (Throwable) intent.getSerializableExtra("prdx.service.result.exception");
			if (intent.getStringExtra("prdx.service.statistics.msg") != null)
				pm.setPRDXDBStatisticsStatusMsg(intent.getStringExtra("prdx.service.statistics.msg"));
			if (error && (info != null || t != null))
				app.handleException(t != null ? t : new RuntimeException(info));
			Parcelable[] prds = intent.getParcelableArrayExtra("prdx.query.result");
			// Returning here still runs the finally block, so a failed product search answer still
			// resets its status.
			if (error || prds == null)
				return;
			if (prins) {
				PrdCollectionModel model = pm.getPRDSearchModel();
				// This is the same monitor that PrinsWaitTask waits on and PrinsResultReceiver
				// writes the status under.
				synchronized (activity.prinsStatus) {
					// A PRD the model already holds (getItem not null) is skipped, so repeated
					// answers add no duplicates.
					for (Parcelable p : prds)
						if (model.getItem(p) == null)
							model.add((PRD) p, true);
				}
			} else {
				ArticleListModel list = pm.getArticleListModel();
				for (Parcelable p : prds)
					for (int i = 0; i < list.size(); i++) {
						ArticleItem item = list.getItem(i);
						if (((PRD) p).getPrdIdStr() != null && ((PRD) p).getPrdIdStr().equals(item.getPrdIdStr()))
							item.setPRD((PRD) p);
					}
				// The list is notified once, after all PRDs have been placed.
				list.notifyDataHasChanged();
				activity.onNotifyPRDXChanged();
			}
		} catch (Exception e) {
			app.handleException(e);
		} finally {
			if (prins)
				WST7SearchActivity.resetPrinsStatus(activity);
		}
	}
}
