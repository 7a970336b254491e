/*
 * Forwards any click on its view to LoginActivity2's static showRegisterDialog, with the stored
 * activity.
 */
package com.biz.selly.cloud;

import android.view.View;

/**
 * Opens the dialog with the registration link.
 */
class RegisterClickListener implements View.OnClickListener {

	final LoginActivity2 activity;

	RegisterClickListener(LoginActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginActivity2.showRegisterDialog(activity);
	}
}
