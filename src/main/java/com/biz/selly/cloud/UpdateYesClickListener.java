/*
 * Listener of the update dialog's yes button. It always dismisses the dialog, and opens the store
 * through RatingYesClickListener.openStore with the channel only when updateEnabled was true at
 * construction.
 */
package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.view.View;

import com.biz.selly.cloud.model.DistributionChannel;

/**
 * The user wants the recommended update: the store page opens where the app came from a store.
 */
final class UpdateYesClickListener implements View.OnClickListener {

	final DefaultDrawerActivity activity;

	final boolean updateEnabled;

	final DistributionChannel channel;

	final AlertDialog dialog;

	UpdateYesClickListener(DefaultDrawerActivity activity, boolean updateEnabled, DistributionChannel channel, AlertDialog dialog) {
		this.activity = activity;
		this.updateEnabled = updateEnabled;
		this.channel = channel;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// With updateEnabled false, the click only closes the dialog.
		if (updateEnabled) {
			RatingYesClickListener.openStore(activity, channel);
		}
	}
}
