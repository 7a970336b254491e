/*
 * A Runnable that, when run, calls StartActivity's static startPrdxService with its activity.
 */
package com.biz.selly.cloud;

/**
 * Has the product database service drop entries that are too old.
 */
class PrdxAgeCheckTask implements Runnable {

	final StartActivity activity;

	PrdxAgeCheckTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		StartActivity.startPrdxService(activity);
	}
}
