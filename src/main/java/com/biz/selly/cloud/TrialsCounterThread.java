/*
 * Counts down lockSeconds on the counter view, posting each value to the UI thread. Then, on the
 * UI thread, it clears the trials-exceeded extra, enables the login fields and buttons, and
 * switches back to the previous view.
 */
package com.biz.selly.cloud;

import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Counts the lockout after too many login trials down on screen, then enables the login again.
 */
class TrialsCounterThread extends Thread {

	/** Length of the lockout in seconds; the server locks as long. */
	static int lockSeconds = 30;

	final LoginActivity2 activity;

	final TextView counterView;

	final ViewSwitcher switcher;

	TrialsCounterThread(LoginActivity2 activity, TextView counterView, ViewSwitcher switcher) {
		super("TrialsCounterThread");
		this.activity = activity;
		this.counterView = counterView;
		this.switcher = switcher;
	}

	@Override
	public void run() {
		try {
			// Shows lockSeconds down to 1, one second apart (for 30: 30, 29 … 1), and never shows
			// 0. A value of 0 or less goes straight to unlocking.
			for (int s = lockSeconds; s > 0; s--) {
				final String text = String.valueOf(s);
				// A new final text for each step, so each posted runnable shows its own value.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						counterView.setText(text);
					}
				});
				Thread.sleep(1000L);
			}
		} catch (InterruptedException e) {
			// An interrupt ends the thread without unlocking, so the fields stay disabled.
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Set to false in the activity's intent, so any later read of that extra no longer
				// finds the lockout.
				activity.getIntent().putExtra("activity.login2.login.trials.exceeded", false);
				activity.signInButton.setEnabled(true);
				activity.passwordField.setEnabled(true);
				activity.userNameField.setEnabled(true);
				activity.resetPwdButton.setEnabled(true);
				activity.guestButton.setEnabled(true);
				switcher.showPrevious();
			}
		});
	}
}
