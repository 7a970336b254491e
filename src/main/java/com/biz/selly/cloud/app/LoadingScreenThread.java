/*
 * Takes requests from app.loadingQueue first in, first out and posts each start to the main thread
 * outside the lock.
 */
package com.biz.selly.cloud.app;

/**
 * Starts the queued loading screens one after the other on the main thread; it waits a moment
 * for further requests before it ends.
 */
class LoadingScreenThread implements Runnable {

	/** How long the thread waits for a further request. */
	private static final long LINGER_MILLIS = 1000L;

	final FoodApp app;

	LoadingScreenThread(FoodApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		try {
			while (true) {
				final LoadingScreenRequest r;
				synchronized (app.loadingQueue) {
					app.pendingTime[0] = System.currentTimeMillis() + LINGER_MILLIS;
					// The remaining wait is recomputed on each pass, so any wakeup before the
					// deadline waits again; e.g. a queue that stays empty for 1000 ms ends the
					// thread.
					for (long wait; app.loadingQueue.isEmpty();) {
						if ((wait = app.pendingTime[0] - System.currentTimeMillis()) <= 0) {
							// Cleared while the queue lock is held, so no request added under that
							// lock can slip in between the last check and the end.
							FoodApp.clearLoadingThread(app);
							return;
						}
						app.loadingQueue.wait(wait);
					}
					r = (LoadingScreenRequest) app.loadingQueue.remove(0);
				}
				app.invokeLater(new Runnable() {
					public void run() {
						FoodApp.startLoadingActivity(app, r.caller, r.switchToIntent, r.finishCaller, r.peekNextIntent);
					}
				});
			}
		} catch (Exception e) {
			synchronized (app.loadingQueue) {
				FoodApp.clearLoadingThread(app);
			}
			app.handleException(e);
		}
	}
}
