/*
 * Positive button of the basket removal confirmation: it first closes the dialog and then has the
 * activity delete the basket on the server.
 */
package com.biz.selly.cloud;

import android.content.DialogInterface;

/** Deletes the basket once the user confirmed it. */
class RemoveBSTOkListener implements DialogInterface.OnClickListener {

	private final BSPResultActivity activity;

	RemoveBSTOkListener(BSPResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.deleteBSTOnServer();
	}
}
