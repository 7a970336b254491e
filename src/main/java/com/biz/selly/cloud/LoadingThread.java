/*
 * Polls on its own thread until the loading screen may be left, then leaves it. The loop holds the
 * monitor of activity.resumed and sleeps on it between checks, so it re-checks at least every
 * POLL_MILLIS. After the loop, a logged-in user is passed to the app's access handler on the later
 * queue; anyone else is sent to the login screen with the error found.
 */
package com.biz.selly.cloud;

import android.content.Intent;

import com.biz.selly.cloud.app.FoodApp;

/**
 * Watches the loading screen while it is in front, so that no one waits on it in vain: when no
 * request has run for a while, a logged-in user goes on to the next screen; a user who is not
 * logged in goes back to the login screen, at once when an error ended the wait (the server
 * refused the login), and the login screen shows the error.
 */
class LoadingThread extends Thread {

	/**
	 * wait(POLL_MILLIS) returns after at most this long, or sooner if the lock is notified.
	 */
	private static final long POLL_MILLIS = 200L;

	/** How long the screen may wait without any request running. */
	private static final long STALL_MILLIS = 3000L;

	final LoadingActivity activity;

	LoadingThread(LoadingActivity activity) {
		super("LoadingThread");
		this.activity = activity;
	}

	@Override
	public void run() {
		final FoodApp app = (FoodApp) activity.app;
		try {
			String error;
			boolean loggedIn;
			// Restarted whenever a check sees a request running, so the stall counts from the last
			// such check. For example, progress seen at 1.0 s and never again ends the wait at 4.0
			// s.
			long idleSince = System.currentTimeMillis();
			synchronized (activity.resumed) {
				while (true) {
					// A screen that is no longer resumed ends the thread without any navigation.
					if (!activity.resumed[0])
						return;
					error = activity.getIntent().getStringExtra("activity.loading.error");
					if (app.getProgressState())
						idleSince = System.currentTimeMillis();
					loggedIn = app.getUserCredentials() != null;
					// A logged-in user always waits out the full stall; only a missing login
					// together with an error leaves early.
					if ((!loggedIn && error != null) || System.currentTimeMillis() - idleSince >= STALL_MILLIS)
						break;
					activity.resumed.wait(POLL_MILLIS);
				}
			}
			if (loggedIn) {
				app.invokeLater(new Runnable() {
					public void run() {
						app.onUsrAccess(true, false, null, null, null);
					}
				});
				return;
			}
			final Intent login = new Intent(activity, LoginActivity2.class);
			login.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			login.putExtra("activity.login2.login.error", error);
			// The error may be null after a plain stall and is passed as an extra all the same.
			app.startLoadingScreen(activity, login, false, login);
		} catch (Exception e) {
			app.handleException(e);
		}
	}
}
