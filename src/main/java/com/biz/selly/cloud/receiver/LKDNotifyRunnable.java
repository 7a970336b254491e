/*
 * Holds only the receiver and calls its static change notification, the same call
 * LKDResultRunnable ends with, so listeners see one path for every answer.
 */
package com.biz.selly.cloud.receiver;

/**
 * Tells the listener after an answer about the customer numbers that brought nothing to keep (an error or no data).
 */
class LKDNotifyRunnable implements Runnable {

	final LKDServiceBroadcastReceiver receiver;

	LKDNotifyRunnable(LKDServiceBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		LKDServiceBroadcastReceiver.notifyChanged(receiver);
	}
}
