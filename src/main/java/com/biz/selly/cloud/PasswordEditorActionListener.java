/*
 * Any editor action of the password field, whatever its action id or key event, starts the login.
 * Returning true marks the action as handled.
 */
package com.biz.selly.cloud;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Starts the login from the keyboard action of the password field.
 */
class PasswordEditorActionListener implements TextView.OnEditorActionListener {

	final LoginActivity2 activity;

	PasswordEditorActionListener(LoginActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.attemptLogin();
		return true;
	}
}
