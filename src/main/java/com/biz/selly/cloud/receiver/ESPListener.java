/*
 * One callback with no arguments, so a listener learns only that something changed.
 */
package com.biz.selly.cloud.receiver;

/**
 * Told when the price-watch entries (ESPs) of articles arrived; the ESP receiver's listener.
 */
public interface ESPListener {

	void onNotifyESPChanged();
}
