/*
 * Only calls the receiver's static notifyEKSStatisticsChanged; this task itself stores nothing and
 * reads no result.
 */
package com.biz.selly.cloud.receiver;

/**
 * Tells the listener after an answer that brought no EKS statistics (an error or no data).
 */
class EKSStatisticsTask implements Runnable {

	final EKSStatisticsServiceBroadcastReceiver receiver;

	EKSStatisticsTask(EKSStatisticsServiceBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		EKSStatisticsServiceBroadcastReceiver.notifyEKSStatisticsChanged(receiver);
	}
}
