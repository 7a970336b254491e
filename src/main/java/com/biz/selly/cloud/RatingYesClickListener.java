/*
 * Handles the rating dialog's positive button. It saves the success preference, closes the dialog,
 * opens the store page through openStore and, when finish is set, finishes the activity. openStore
 * is static, so other screens can call it with any activity.
 */
package com.biz.selly.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.DistributionChannel;

/**
 * The user rates the app: the dialog is not offered again and the store page of the app opens.
 */
final class RatingYesClickListener implements View.OnClickListener {

	final DefaultDrawerActivity activity;

	final DistributionChannel channel;

	final AlertDialog dialog;

	final boolean finish;

	RatingYesClickListener(DefaultDrawerActivity activity, DistributionChannel channel, AlertDialog dialog, boolean finish) {
		this.activity = activity;
		this.channel = channel;
		this.dialog = dialog;
		this.finish = finish;
	}

	/** Opens this app's page in the store the installation came from. */
	static void openStore(Activity activity, DistributionChannel channel) {
		String pkg = activity.getPackageName();
		// If no app handles the view intent, startActivity throws; the exception goes to the app's
		// handler instead of escaping the click.
		try {
			// The AMAZONAPPSTORE channel gets its own URI scheme; every other channel, including
			// null, uses the market scheme. Both URIs carry this app's package name.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(channel == DistributionChannel.AMAZONAPPSTORE
					? "amzn://apps/android?p=" + pkg : "market://details?id=" + pkg)));
		} catch (Exception e) {
			((FoodApp) activity.getApplication()).handleException(e);
		}
	}

	@Override
	public void onClick(View v) {
		activity.app.putPreference("i.foodapp.rating.dlg.success", "true");
		dialog.dismiss();
		openStore(activity, channel);
		if (finish) {
			activity.finish();
		}
	}
}
