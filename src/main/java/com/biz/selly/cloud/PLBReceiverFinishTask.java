/*
 * Runs on the app's later queue after a PLB broadcast that dispatched nothing, and does nothing
 * but notify the receiver's activity.
 */
package com.biz.selly.cloud;

/**
 * Tells the activity that a PLB query ended without a result, so waiting observers go on.
 */
final class PLBReceiverFinishTask implements Runnable {

	final PLBFeedReceiver receiver;

	PLBReceiverFinishTask(PLBFeedReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.activity.onNotifyPLBChanged();
	}
}
