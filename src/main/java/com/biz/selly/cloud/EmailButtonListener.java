package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.biz.selly.cloud.app.FoodApp;

/**
 * Sends the link of the link dialog by e-mail, with the dialog's title as subject, and closes
 * the dialog.
 */
class EmailButtonListener implements View.OnClickListener {

	final LoginActivity2 activity;

	final int labelResId;

	final String href;

	final AlertDialog dialog;

	EmailButtonListener(LoginActivity2 activity, int labelResId, String href, AlertDialog dialog) {
		this.activity = activity;
		this.labelResId = labelResId;
		this.href = href;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent mail = new Intent(Intent.ACTION_SEND);
			mail.setType("message/rfc822");
			mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(labelResId));
			mail.putExtra(Intent.EXTRA_TEXT, href);
			activity.startActivity(mail);
		} catch (Exception e) {
			((FoodApp) activity.app).handleException(e);
		}
		dialog.dismiss();
	}
}
