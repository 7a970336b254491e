/*
 * Shares app.progressState as its lock and app.progressHideTime as its deadline with the code that
 * toggles the pane.
 */
package com.biz.selly.cloud.app;

import com.biz.selly.app.common.AppActivity;

/**
 * Hides the progress pane once no request has asked for it for a moment: waits until the hide
 * time, which each toggle pushes back, then hides it on the main thread.
 */
class ProgressHideTask implements Runnable {

	final FoodApp app;

	ProgressHideTask(FoodApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		try {
			synchronized (app.progressState) {
				// Recomputed after each wake, so an early wakeup or a later deadline waits again.
				for (long wait; (wait = app.progressHideTime[0] - System.currentTimeMillis()) > 0;)
					app.progressState.wait(wait);
				app.setProgressState(false);
				FoodApp.clearProgressRunnable(app);
			}
			app.invokeLater(new Runnable() {
				public void run() {
					AppActivity activity = app.getCurrentActivity();
					if (activity != null)
						activity.onProgressPaneToggle(app.getProgressState());
				}
			});
		} catch (Exception e) {
			FoodApp.clearProgressRunnable(app);
			app.handleException(e);
		}
	}
}
