/*
 * Polls activity.resultReady, then hands the two refresh counters to scheduleRefresh.
 */
package com.biz.selly.cloud;


/**
 * Waits in the background, at most a minute, until ABOResultActivity's result is ready, then lets
 * the activity update its loading screen with the progress reached.
 */
final class ABOResultWorker extends Thread {

	final ABOResultActivity activity;

	ABOResultWorker(ABOResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// 600 rounds of 100 ms cap the wait at 60 seconds, and the refresh is scheduled even
			// if the result never became ready.
			for (int i = 0; i < 600 && !activity.resultReady; i++) {
				Thread.sleep(100L);
			}
			synchronized (activity.refreshCounter) {
				// The flag is true while the first counter is below the second, so 3 of 5 gives
				// true and 5 of 5 gives false.
				activity.scheduleRefresh(activity.refreshCounter[0] < activity.refreshCounter[1],
						activity.refreshCounter[0], activity.refreshCounter[1]);
			}
		} catch (InterruptedException e) {
			activity.app.handleException(e);
		}
	}
}
