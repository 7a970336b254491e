/*
 * Closes the rating dialog without saving any preference, and also finishes the activity when the
 * finish flag was set.
 */
package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.view.View;

/**
 * The user rates later: the dialog closes and is offered again on a later count.
 */
final class RatingLaterClickListener implements View.OnClickListener {

	final DefaultDrawerActivity activity;

	final AlertDialog dialog;

	final boolean finish;

	RatingLaterClickListener(DefaultDrawerActivity activity, AlertDialog dialog, boolean finish) {
		this.activity = activity;
		this.dialog = dialog;
		this.finish = finish;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (finish) {
			activity.finish();
		}
	}
}
