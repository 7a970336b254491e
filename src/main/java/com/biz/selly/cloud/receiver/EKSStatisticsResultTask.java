/*
 * Stores the statistics in the presentation model before notifying, so the listener can read them
 * there.
 */
package com.biz.selly.cloud.receiver;

import android.os.Parcelable;

import com.biz.selly.cloud.beans.EKSStatistics;

/**
 * Keeps the EKS statistics that came in this process and tells the listener.
 */
class EKSStatisticsResultTask implements Runnable {

	final EKSStatisticsServiceBroadcastReceiver receiver;
	final Parcelable[] result;

	EKSStatisticsResultTask(EKSStatisticsServiceBroadcastReceiver receiver, Parcelable[] result) {
		this.receiver = receiver;
		this.result = result;
	}

	@Override
	public void run() {
		// Only the first element is used; result must hold at least one EKSStatistics, or this
		// line throws.
		receiver.app.getPresentationModel().setEKSStatistics((EKSStatistics) result[0]);
		EKSStatisticsServiceBroadcastReceiver.notifyEKSStatisticsChanged(receiver);
	}
}
