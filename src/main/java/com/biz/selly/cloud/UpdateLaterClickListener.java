/*
 * Listener of the update dialog's later button. It dismisses the dialog and does nothing else.
 */
package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.view.View;

/**
 * The user updates later: the dialog closes until the next day.
 */
final class UpdateLaterClickListener implements View.OnClickListener {

	final DefaultDrawerActivity activity;

	final AlertDialog dialog;

	UpdateLaterClickListener(DefaultDrawerActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
