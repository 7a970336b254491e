/*
 * Click handler of the share dialog's e-mail button. It closes the dialog, builds a plain text
 * ACTION_SEND intent with the title string as subject and the url as body, and starts it through a
 * chooser carrying the same title.
 */
package com.biz.selly.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.biz.selly.cloud.app.FoodApp;

/**
 * Sends the link of the web, e-mail and copy dialog by e-mail, with the dialog's title as subject.
 */
final class EmailClickListener implements View.OnClickListener {

	final Activity activity;

	final int titleResId;

	final String url;

	final AlertDialog dialog;

	EmailClickListener(Activity activity, int titleResId, String url, AlertDialog dialog) {
		this.activity = activity;
		this.titleResId = titleResId;
		this.url = url;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the chooser starts, so the dialog does not stay open behind it.
		dialog.dismiss();
		// ACTION_SEND with type text/plain lets any app that takes shared text answer, not only
		// mail apps.
		Intent mail = new Intent(Intent.ACTION_SEND);
		mail.setType("text/plain");
		mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(titleResId));
		mail.putExtra(Intent.EXTRA_TEXT, url);
		try {
			// Any exception from starting goes to the app's handler instead of escaping the click.
			activity.startActivity(Intent.createChooser(mail, activity.getString(titleResId)));
		} catch (Exception e) {
			((FoodApp) activity.getApplication()).handleException(e);
		}
	}
}
