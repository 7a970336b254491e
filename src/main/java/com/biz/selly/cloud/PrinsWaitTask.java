/*
 * Blocks a background thread on the prinsStatus monitor, which both search receivers also lock. It
 * waits until the status leaves 1 and 4 or the deadline passes, then marks stage 4 and posts the
 * search result whatever the outcome.
 */
package com.biz.selly.cloud;


/**
 * Waits in the background while the product search runs (status 1 or 4), at most a minute, then
 * opens the results. A search that has not answered by then is given up (status 2).
 */
final class PrinsWaitTask implements Runnable {

	static final long MAX_WAIT = 60000L;

	final WST7SearchActivity activity;

	final String searchTerm;

	PrinsWaitTask(WST7SearchActivity activity, String searchTerm) {
		this.activity = activity;
		this.searchTerm = searchTerm;
	}

	@Override
	public void run() {
		try {
			long end = System.currentTimeMillis() + MAX_WAIT;
			synchronized (activity.prinsStatus) {
				while ((activity.prinsStatus[0] == 1 || activity.prinsStatus[0] == 4) && System.currentTimeMillis() < end)
					activity.prinsStatus.wait(Math.max(1L, end - System.currentTimeMillis()));
				// Reaching this line with a status other than 2, for example still pending after
				// the timeout, resets the status.
				if (activity.prinsStatus[0] != 2)
					WST7SearchActivity.resetPrinsStatus(activity);
			}
		} catch (InterruptedException e) {
			// An interrupt is reported, and the result is still posted below.
			activity.app.handleException(e);
		}
		WST7SearchActivity.markStage(activity, 4);
		WST7SearchActivity.postSearchResult(activity, searchTerm);
	}
}
