/*
 * Dialog button listener that dismisses the dialog first and then opens the URL with an
 * ACTION_VIEW intent.
 */
package com.biz.selly.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.biz.selly.cloud.app.FoodApp;

/**
 * Opens the link of the web, e-mail and copy dialog in the browser.
 */
final class WebClickListener implements View.OnClickListener {

	final Activity activity;

	final String url;

	final AlertDialog dialog;

	WebClickListener(Activity activity, String url, AlertDialog dialog) {
		this.activity = activity;
		this.url = url;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		try {
			// If no app can handle the URI, startActivity throws ActivityNotFoundException, which
			// goes to the FoodApp handler. That path casts the application to FoodApp.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			((FoodApp) activity.getApplication()).handleException(e);
		}
	}
}
