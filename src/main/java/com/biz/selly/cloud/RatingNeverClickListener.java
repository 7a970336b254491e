/*
 * Records the canceled preference as the string true, closes the dialog and, when finish is set,
 * finishes the activity.
 */
package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.view.View;

/**
 * The user never wants to rate: the dialog is not offered again.
 */
final class RatingNeverClickListener implements View.OnClickListener {

	final DefaultDrawerActivity activity;

	final AlertDialog dialog;

	final boolean finish;

	RatingNeverClickListener(DefaultDrawerActivity activity, AlertDialog dialog, boolean finish) {
		this.activity = activity;
		this.dialog = dialog;
		this.finish = finish;
	}

	@Override
	public void onClick(View v) {
		// The preference is stored before the dialog closes and the activity may finish.
		activity.app.putPreference("i.foodapp.rating.dlg.canceled", "true");
		dialog.dismiss();
		if (finish) {
			activity.finish();
		}
	}
}
