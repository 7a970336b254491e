/*
 * Chooses the startup path. Afterwards it always sets startupDone and wakes its waiters, even when
 * the request failed, because the exception is caught before that point.
 */
package com.biz.selly.cloud;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

/**
 * The startup sequence: a logged-in user goes on to the dashboard; otherwise the start of the
 * next screen is asked for, which logs in by itself when a login is saved and else opens the
 * login screen.
 */
class StartupTask implements Runnable {

	final StartActivity activity;

	StartupTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final FoodApp app = (FoodApp) activity.app;
		try {
			// With saved credentials the dashboard opens directly. Otherwise a request with no
			// properties is sent with START_NEXT_ACTIVITY.
			if (app.getUserCredentials() != null)
				StartActivity.startDashboard(activity);
			else
				app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.START_NEXT_ACTIVITY));
		} catch (Exception e) {
			app.handleException(e);
		}
		// The one-element array is both the flag and the monitor. notifyAll wakes every waiter,
		// and each waiter should recheck the flag.
		synchronized (activity.startupDone) {
			activity.startupDone[0] = true;
			activity.startupDone.notifyAll();
		}
	}
}
