/*
 * Only calls the receiver's static notifyABOStatisticsChanged; this task itself stores nothing and
 * reads no result.
 */
package com.biz.selly.cloud.receiver;

/**
 * Tells the listener after an answer that brought no ABO statistics (an error or no data).
 */
class ABOStatisticsTask implements Runnable {

	final ABOStatisticsServiceBroadcastReceiver receiver;

	ABOStatisticsTask(ABOStatisticsServiceBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		ABOStatisticsServiceBroadcastReceiver.notifyABOStatisticsChanged(receiver);
	}
}
