package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.view.View;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.ModelUtils;

/**
 * Opens the link of the link dialog in the browser and closes the dialog.
 */
class WebButtonListener implements View.OnClickListener {

	final LoginActivity2 activity;

	final String href;

	final AlertDialog dialog;

	WebButtonListener(LoginActivity2 activity, String href, AlertDialog dialog) {
		this.activity = activity;
		this.href = href;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ModelUtils.openURL((FoodApp) activity.app, activity, href);
		dialog.dismiss();
	}
}
