/*
 * Background runnable that polls a counter shared with DefaultDrawerActivity every 200 ms until
 * the counter reaches 5, then posts the drawing if a screenshot is still wanted.
 */
package com.biz.selly.cloud;

/**
 * Waits in the background until the resumed screen had time to lay out (a new resume starts the
 * wait again), then has the screenshot drawn on the UI thread if it is still wanted.
 */
final class ScreenshotTask implements Runnable {

	final DefaultDrawerActivity activity;

	ScreenshotTask(DefaultDrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			while (true) {
				synchronized (activity.resumeCount) {
					// The check is a post-increment, so it sees the old value. Starting from 0,
					// the values 0 to 4 pass, giving five sleeps (about 1 s) before 5 breaks the
					// loop. The lock stops other threads from changing the counter in between.
					if (activity.resumeCount[0]++ >= 5) {
						break;
					}
				}
				Thread.sleep(200);
			}
			if (activity.isScreenshotInProgress()) {
				activity.drawScreenshotLater();
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the thread's owner; no screenshot is drawn in this
			// case.
			Thread.currentThread().interrupt();
		}
	}
}
