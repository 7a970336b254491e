/*
 * Login screen button listener that forwards each click to the activity's attemptLogin, with no
 * checks of its own.
 */
package com.biz.selly.cloud;

import android.view.View;

/**
 * Starts the login with user name and password.
 */
class SignInClickListener implements View.OnClickListener {

	final LoginActivity2 activity;

	SignInClickListener(LoginActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.attemptLogin();
	}
}
