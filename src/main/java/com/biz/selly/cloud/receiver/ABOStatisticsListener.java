/*
 * A single no-argument callback; the result task stores the statistics in the presentation model
 * first.
 */
package com.biz.selly.cloud.receiver;

/**
 * Told when the ABO statistics changed.
 */
public interface ABOStatisticsListener {

	void onNotifyABOStatisticsChanged();
}
