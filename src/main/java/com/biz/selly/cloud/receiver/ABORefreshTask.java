/*
 * Only calls the receiver's static notifyABOChanged with that receiver; this task itself touches
 * no model and reads no result.
 */
package com.biz.selly.cloud.receiver;

/**
 * Tells the listener after an answer about the watched products that brought nothing to keep (an error or no data).
 */
class ABORefreshTask implements Runnable {

	final ABORefreshServiceBroadcastReceiver receiver;

	ABORefreshTask(ABORefreshServiceBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		ABORefreshServiceBroadcastReceiver.notifyABOChanged(receiver);
	}
}
