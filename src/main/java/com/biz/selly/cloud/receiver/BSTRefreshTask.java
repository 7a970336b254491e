/*
 * Only calls the receiver's static notifyBSTChanged; this task itself leaves the basket model's
 * items alone.
 */
package com.biz.selly.cloud.receiver;

/**
 * Tells the listener after an answer about the baskets that brought nothing to keep (an error or no data).
 */
class BSTRefreshTask implements Runnable {

	final BSTRefreshServiceBroadcastReceiver receiver;

	BSTRefreshTask(BSTRefreshServiceBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		BSTRefreshServiceBroadcastReceiver.notifyBSTChanged(receiver);
	}
}
