/*
 * Forwards any click to the login activity's attemptLoginGuest and ignores which view was clicked.
 */
package com.biz.selly.cloud;

import android.view.View;

/**
 * Starts the guest login.
 */
class GuestClickListener implements View.OnClickListener {

	final LoginActivity2 activity;

	GuestClickListener(LoginActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.attemptLoginGuest();
	}
}
