/*
 * Runs on the app's later queue after a PRDX broadcast that dispatched nothing, and does nothing
 * but notify the receiver's activity.
 */
package com.biz.selly.cloud;

/**
 * Tells the activity that a PRDX query ended without a result, so waiting observers go on.
 */
final class PRDXReceiverFinishTask implements Runnable {

	final PRDXFeedReceiver receiver;

	PRDXReceiverFinishTask(PRDXFeedReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.activity.onNotifyPRDXChanged();
	}
}
