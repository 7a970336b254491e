/*
 * The activity is looked up when the task runs, not when it is created, so the pane of the
 * activity current at that time is toggled.
 */
package com.biz.selly.cloud.app;

/**
 * Shows or hides the progress pane of the current activity, on the main thread.
 */
class ToggleProgressTask implements Runnable {

	final FoodApp app;

	final boolean visible;

	ToggleProgressTask(FoodApp app, boolean visible) {
		this.app = app;
		this.visible = visible;
	}

	@Override
	public void run() {
		FoodApp.toggleProgressPane(app, visible, app.getCurrentActivity());
	}
}
