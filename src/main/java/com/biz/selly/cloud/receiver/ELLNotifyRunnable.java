/*
 * Only calls the receiver's static notifyChanged with that receiver; this task itself reads no
 * result and touches no model.
 */
package com.biz.selly.cloud.receiver;

/**
 * Tells the listener after an answer about the suppliers that brought nothing to keep (an error or no data).
 */
class ELLNotifyRunnable implements Runnable {

	final ELLRefreshServiceBroadcastReceiver receiver;

	ELLNotifyRunnable(ELLRefreshServiceBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		ELLRefreshServiceBroadcastReceiver.notifyChanged(receiver);
	}
}
