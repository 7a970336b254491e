/*
 * Holds only the receiver and calls its static change notification, the same call a successful
 * answer ends with, so the listener hears back either way.
 */
package com.biz.selly.cloud.receiver;

/**
 * Tells the listener after an answer about the ESPs of the session that brought nothing to keep (an error or no data).
 */
class ESPNotifyRunnable implements Runnable {

	final ESPServiceBroadcastReceiver receiver;

	ESPNotifyRunnable(ESPServiceBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		ESPServiceBroadcastReceiver.notifyChanged(receiver);
	}
}
