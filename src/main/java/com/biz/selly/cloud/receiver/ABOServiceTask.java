/*
 * Only calls the receiver's static notifyABOChanged; this task touches no article of the session.
 */
package com.biz.selly.cloud.receiver;

/**
 * Tells the listener after an answer about the ABOs of the session that brought nothing to keep (an error or no data).
 */
class ABOServiceTask implements Runnable {

	final ABOServiceBroadcastReceiver receiver;

	ABOServiceTask(ABOServiceBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		ABOServiceBroadcastReceiver.notifyABOChanged(receiver);
	}
}
