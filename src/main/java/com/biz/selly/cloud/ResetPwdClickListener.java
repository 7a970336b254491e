/*
 * Login screen button listener that hands each click to the static
 * LoginActivity2.showResetPwdDialog, passing its activity.
 */
package com.biz.selly.cloud;

import android.view.View;

/**
 * Opens the dialog with the password reset link.
 */
class ResetPwdClickListener implements View.OnClickListener {

	final LoginActivity2 activity;

	ResetPwdClickListener(LoginActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginActivity2.showResetPwdDialog(activity);
	}
}
