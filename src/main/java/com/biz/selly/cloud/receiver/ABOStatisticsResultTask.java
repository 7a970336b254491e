/*
 * Stores the statistics in the presentation model before notifying, so the listener can read them
 * there.
 */
package com.biz.selly.cloud.receiver;

import android.os.Parcelable;

import com.biz.selly.cloud.beans.ABOStatistics;

/**
 * Keeps the ABO statistics that came in this process and tells the listener.
 */
class ABOStatisticsResultTask implements Runnable {

	final ABOStatisticsServiceBroadcastReceiver receiver;
	final Parcelable[] result;

	ABOStatisticsResultTask(ABOStatisticsServiceBroadcastReceiver receiver, Parcelable[] result) {
		this.receiver = receiver;
		this.result = result;
	}

	@Override
	public void run() {
		// Only the first element is used; result must hold at least one ABOStatistics, or this
		// line throws.
		receiver.app.getPresentationModel().setABOStatistics((ABOStatistics) result[0]);
		ABOStatisticsServiceBroadcastReceiver.notifyABOStatisticsChanged(receiver);
	}
}
