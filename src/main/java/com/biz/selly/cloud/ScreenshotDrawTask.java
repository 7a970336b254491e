/*
 * Posted to the UI thread to draw the screenshot. It checks again whether a screenshot is still in
 * progress, because that can end between posting and running.
 */
package com.biz.selly.cloud;

/**
 * Draws the screenshot on the UI thread, unless the activity has left the screen meanwhile.
 */
final class ScreenshotDrawTask implements Runnable {

	final DefaultDrawerActivity activity;

	ScreenshotDrawTask(DefaultDrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isScreenshotInProgress()) {
			activity.drawScreenshot();
		}
	}
}
