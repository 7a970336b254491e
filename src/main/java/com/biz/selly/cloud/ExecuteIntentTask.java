/*
 * The activity must be started on the main thread. Off it, run posts itself through invokeLater
 * and returns, and the posted run does the work.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Looper;


/**
 * Starts the dashboard's next screen. Run on a pool thread, it hands itself to the UI thread; there
 * it starts the screen and then marks the dashboard's switch as processed, so that the dashboard
 * shows its fragment when the user comes back.
 */
final class ExecuteIntentTask implements Runnable {

	final DashboardActivity activity;

	final Intent intent;

	ExecuteIntentTask(DashboardActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		// A pool thread usually has no Looper, so myLooper returns null there, which still differs
		// from the main Looper and leads to the post.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.app.invokeLater(this);
			return;
		}
		try {
			activity.startActivity(intent);
			// The flag is set only after startActivity returns without throwing, so on failure the
			// switch stays unprocessed.
			activity.getIntent().putExtra("activity.dash.switch.processed", true);
		} catch (Exception e) {
			activity.app.handleException(e);
		}
	}
}
