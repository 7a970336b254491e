package com.biz.selly.cloud.receiver;

/**
 * Told when ESPs arrived for the articles of a session; the ESP receiver's listener.
 */
public interface ESPChangeObserver extends ESPListener {
}
